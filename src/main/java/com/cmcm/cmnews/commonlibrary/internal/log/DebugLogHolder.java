/*
 * Static wrappers that send a tag and a message to android.util.Log at debug, info or error level,
 * with log the same as debug; String.valueOf prints a null message as "null".
 */
package com.cmcm.cmnews.commonlibrary.internal.log;

import android.util.Log;

/**
 * 功能: 日志输出, 各级别写到 android.util.Log
 */
public class DebugLogHolder {

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }
}
