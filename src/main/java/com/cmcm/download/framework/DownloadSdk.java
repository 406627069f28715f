/*
 * Keeps the context given at start-up and answers the task-report switch, which starts true.
 */
package com.cmcm.download.framework;

import android.content.Context;

/**
 * Engine start-up: keeps the context and the task-report switch.
 */
public class DownloadSdk {

    private static Context context;
    private static boolean taskReportEnabled = true;

    public static void init(Context ctx) {
        context = ctx;
    }


    public static boolean isTaskReportEnabled() {
        return taskReportEnabled;
    }
}
