/*
 * Thin wrappers over android.util.Log, tagged NovelSdk unless a tag is passed.
 */
package com.dordetra.sdk.utils;

import android.util.Log;

/**
 * The reader SDK's log.
 */
public class DebugLog {

    private static final String TAG = "NovelSdk";

    public static void error(String message) {
        // String.valueOf turns a null message into the text "null" so Log always gets a string.
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void verbose(String message) {
        Log.v(TAG, String.valueOf(message));
    }
}
