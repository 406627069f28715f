/*
 * Keeps process-wide ad SDK state in static fields: the application context, a disabled switch and
 * a fallback cache directory name. It also has helpers that read the host package name and version
 * through the PackageManager. setContext or setContextWithDisabled must run before
 * getAppPackageName or initCacheDir, because both read the stored context. setCacheDirName should
 * run before initCacheDir whenever the external files directory may be missing.
 */
package com.cmcm.ad.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;

public class AdEnvironment {
    /**
     * Computed once at class load by probing sysfs, independent of any context.
     */
    public static boolean multiCore = isMultiCore();
    static String cacheDirName;
    static File externalCacheDir;
    public static boolean enabled;
    private static Context appContext;
    /**
     * Starts false, so isEnabled reports true until setContextWithDisabled passes true.
     */
    static boolean disabled = false;

    /**
     * Sets the application context.
     */
    public static void setContext(Context ctx) {
        appContext = ctx;
    }

    /**
     * Sets the application context together with the disabled state.
     */
    public static void setContextWithDisabled(Context ctx, boolean d) {
        appContext = ctx;
        disabled = d;
    }

    /**
     * Sets the sub-directory name under external storage used when the external files directory is unavailable.
     */
    public static void setCacheDirName(String cacheDirName) {
        AdEnvironment.cacheDirName = cacheDirName;
    }

    /**
     * Returns the current {@link Context} of the application.
     */
    public static Context getContext() {
        // Returns null when no context has been set, without throwing, unlike getAppPackageName.
        return appContext == null ? null : appContext;
    }

    public static String getPackageName3(Context ctx) {
        // ComponentName(Context, Class) takes its package from the context, so the result is ctx's
        // package name whatever its class is.
        return new ComponentName(ctx, ctx.getClass()).getPackageName();
    }

    public static String getAppPackageName() {
        if (appContext == null) {
            throw new RuntimeException("app not inited env ctx!");
        }
        return new ComponentName(appContext, appContext.getClass()).getPackageName();
    }

    public static String getVersionNameWithCode(Context ctx) {
        ComponentName cf = new ComponentName(ctx, ctx.getClass());
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(cf.getPackageName(), 0);
            // Formats the result as versionName(versionCode), e.g. name "2.1" and code 30 give
            // "2.1(30)"; any lookup failure, including an unknown package, yields null.
            return info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the version code of the application in which the sdk is used, or -1 if it cannot be read.
     */
    public static int getVersionCode(Context ctx) {
        ComponentName cf = new ComponentName(ctx, ctx.getClass());
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(cf.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Initializes the cache file directory.
     */
    public static String initCacheDir() {
        String s = null;
        try {
            // A null appContext throws NullPointerException here, which is swallowed;
            // externalCacheDir then keeps whatever an earlier call stored.
            externalCacheDir = appContext.getExternalFilesDir(null);
        } catch (NullPointerException | SecurityException | ArrayIndexOutOfBoundsException e) {
        }
        // The app-specific external files directory is preferred, but only if it already exists on
        // disk.
        if (externalCacheDir != null && externalCacheDir.exists()) {
            s = externalCacheDir.getAbsolutePath();
        }
        try {
            if (s == null && Environment.getExternalStorageDirectory() != null) {
                // The fallback path is the external storage root joined with cacheDirName.
                s = new File(Environment.getExternalStorageDirectory(), cacheDirName).getAbsolutePath();
            }
            // Creates the chosen directory and any parents; failures are only printed, and the
            // path is returned either way, possibly null.
            new File(s + "/").mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    private static boolean isMultiCore() {
        final String cpuDir = "/sys/devices/system/cpu/";
        final String cpuPrefix = "cpu";
        // The presence of a cpu1 directory means the kernel lists a second CPU, and that alone
        // decides the result.
        File cpu0Dir = new File(cpuDir + cpuPrefix + 1);
        if (cpu0Dir.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEnabled() {
        return !disabled;
    }
}
