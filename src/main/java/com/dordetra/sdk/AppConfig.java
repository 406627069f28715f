/*
 * Process-wide flags and constant identifiers kept as plain static fields. Nothing here
 * synchronizes them or saves them, so each mutable field holds its default until it is set and
 * returns to that default when the process restarts.
 */
package com.dordetra.sdk;

/**
 * The reader SDK's settings, set by Initialise from the host app.
 */
public class AppConfig {

    // the test-notice button on the shelf (Initialise.init, initShowTestNotice)
    public static Boolean testNotice = false;
    /**
     * A primitive field kept beside the boxed testNotice. The two are separate values, and setting
     * one does not change the other.
     */
    public static boolean showTestNotice;
    public static Boolean userAliNova = false;

    // update notifications: at most maxPushNum are posted (Initialise.initMaxPushNum)
    public static int maxPushNum = 5;
    public static boolean acceptPush = true;

    public static final String newsChannelId = "news_cn";
    public static final String comicChannelId = "comic";
    public static final String defaultChannelId = "default";
    public static final int maxPackageNameLength = 32;
    public static final String packageNameSuffix = ".novel";

    // the reader's night mode (NightShadowView, the reader menu)
    public static boolean NIGHT_MODE = false;
}
