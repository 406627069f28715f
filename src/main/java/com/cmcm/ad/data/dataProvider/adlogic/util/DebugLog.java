/*
 * Writes loader messages to Android's debug log under one tag, so they can be filtered together.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.util.Log;

/**
 * The ad loaders' debug log.
 */
public class DebugLog {
    private static final String TAG = "AdLoader";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
