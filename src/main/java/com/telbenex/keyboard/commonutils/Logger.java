/*
 * Passes messages to android.util.Log at the verbose, debug and info levels, under the tag given.
 */
package com.telbenex.keyboard.commonutils;

import android.util.Log;

/**
 * The utilities' log, on android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
