/*
 * Wraps android.util.Log behind a DEBUG switch that is set to true, so every call logs; message
 * text is prefixed through formatMessage.
 */
package com.cmcm.download.util;

import android.util.Log;

/**
 * Download logger
 */

public class DownloadLogger {
    private static final boolean DEBUG = true;
    private static final String TAG = "DLogger";

    public static boolean isEnabled() {
        return DEBUG;
    }

    public static void logVerbose(String tag, String msg){
        if (DEBUG) {
            // Verbose adds TAG again before the formatted text, so "x" logs as "DLoggerDLogger_x".
            Log.v(tag, TAG + formatMessage(msg));
        }
    }

    public static void logDebug(String tag, String msg){
        if (DEBUG) {
            Log.d(tag, formatMessage(msg));
        }
    }

    public static void logInfo(String tag, String msg){
        if (DEBUG) {
            Log.i(tag, formatMessage(msg));
        }
    }

    public static void logWarn(String tag, String msg){
        if (DEBUG) {
            Log.w(tag, formatMessage(msg));
        }
    }

    public static void logError(String tag, String msg){
        if (DEBUG) {
            Log.e(tag, formatMessage(msg));
        }
    }

    public static void logException(Throwable ex){
        if (DEBUG && ex != null) {
            // Goes to standard error through printStackTrace rather than through Log; null is
            // ignored.
            ex.printStackTrace();
        }
    }

    private static String formatMessage(String msg) {
        // A null message logs as an empty string instead of "DLogger_null".
        if (msg == null) {
            return "";
        }

        return TAG + "_" + msg;
    }
}
