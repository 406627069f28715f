/*
 * Holds a process-wide Context that stays null until setApplicationContext is called, and returns
 * a fixed default user-agent string.
 */
package com.cmcm.stimulate.turntable.Utils;

import android.content.Context;

public class AppEnvs {
    private static Context sContext;

    public static Context getApplicationContext() {
        return sContext;
    }

    public static void setApplicationContext(Context context) {
        sContext = context;
    }

    public static String getDefaultUA() {
        return "test test";
    }
}
