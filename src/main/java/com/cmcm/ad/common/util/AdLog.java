/*
 * Static pass-throughs to android.util.Log that keep the tag and message unchanged. d and debug
 * make the same call, as do e and error, so either name may be used.
 */
package com.cmcm.ad.common.util;

import android.util.Log;

/**
 * The ad SDK's log: d/debug and info at debug level, e/error at error level.
 */
public class AdLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
