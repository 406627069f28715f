/*
 * Holds one compile-time flag that turns off novel SDK debug mode and test notices.
 */
package com.cmcm.news.business.novelsdk;

public class NovelBuildConfig {
    public static final boolean DEBUG = false;
}
