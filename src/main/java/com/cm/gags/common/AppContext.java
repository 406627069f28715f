/*
 * Holds one process-wide Context in a static field that DeviceInfo and HttpUtil read, so
 * setContext must run before them.
 */
package com.cm.gags.common;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static String getDefaultUserAgent() {
        return "test test";
    }
}
