/*
 * Answers questions about the running host from the context held by AdEnvironment: whether this is
 * the main process, whether the app is debuggable, and whether install watching is on. With no
 * context the process counts as main and test mode is off.
 */
package com.cmcm.ad.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.cmcm.ad.common.util.AdEnvironment;

/**
 * Where the ad SDK runs: the host's main process or another one, and whether the host is a
 * debuggable (test) build. Read from the context that AdEnvironment holds.
 */
public class AppEnvironment {

    public static boolean isMainProcess() {
        Context context = AdEnvironment.getContext();
        // Application.getProcessName exists only from API 28, so older systems, like a missing
        // context, are treated as the main process.
        if (context == null || Build.VERSION.SDK_INT < 28) {
            return true;
        }
        // The main process is named after the package; any other process name, such as a
        // package:suffix process, gives false.
        return context.getPackageName().equals(Application.getProcessName());
    }

    public static boolean isTestMode() {
        Context context = AdEnvironment.getContext();
        // Test mode means the host app is built with the debuggable flag set.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTestEnvironment() {
        return isTestMode();
    }

    /**
     * Installs and removals are watched from the main process only.
     */
    public static boolean isInstallMonitorEnabled() {
        return isMainProcess();
    }
}
