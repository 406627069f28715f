/*
 * Writes info and error lines under one shared tag.
 */
package com.cmcm.news.business.novelsdk.log;

import android.util.Log;

/**
 * The novel SDK bridge's log.
 */
public class NovelLog {

    private static final String TAG = "NovelManager";

    public static void logInfo(String message) {
        // String.valueOf turns a null message into "null", so Log always gets a string.
        Log.i(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
