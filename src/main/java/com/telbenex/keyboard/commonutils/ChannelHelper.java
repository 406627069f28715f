/*
 * Returns app type 0 for every channel and package; neither argument is read.
 */
package com.telbenex.keyboard.commonutils;

/**
 * The app type that SystemEnv keeps. This tree ships one app, the news app, type 0; KeyboardPrefs
 * keeps its theme-app file (type 4) for another product.
 */
public final class ChannelHelper {

    public static int getAppType(String channel, String packageName) {
        return 0;
    }
}
