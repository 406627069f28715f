package com.cmcm.sdk.log;

import android.util.Log;

/**
 * Stand-in for the CM push SDK's log (com.cmcm.sdk.log), which no registry serves: b(msg) writes a
 * debug line under the SDK's tag.
 */
public class SdkLog {
    private static final String TAG = "CMPushSDK";

    public static void b(String msg) {
        Log.d(TAG, msg);
    }
}
