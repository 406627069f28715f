/*
 * Records whether the process has been set up by holding the application context, which
 * isInitialized tests; a later init(null) marks it uninitialised again.
 */
package com.cmcm.cmnews.commonlibrary.internal.util;

import android.content.Context;

/**
 * 功能: 进程相关的初始化状态
 */
public class ProcessHelper {
    private static Context appContext;

    /**
     * Keeps the application context; a null context leaves the helper uninitialised.
     */
    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
