/*
 * Gives static access to the host environment object installed by setConfig. Every config-backed
 * getter returns a default while no config is set: a null context, "", 0 or false. Callers can
 * therefore use it before setup without null checks. First-launch state is read from and cleared
 * in PreferenceStore, independently of the config.
 */
package com.cmcm.cmnews.commonlibrary.internal.util;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.HostEnvironment;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;

public class AppInfoHelper {
    private static HostEnvironment config;

    public static void setConfig(HostEnvironment config) {
        AppInfoHelper.config = config;
    }

    public static Context getContext() {
        return config == null ? null : config.getContext();
    }

    public static String getAppKey() {
        return config == null ? "" : config.getAppName();
    }

    public static String getPackageName() {
        return config == null ? "" : config.getPackageName();
    }

    public static int getAppType() {
        return config == null ? 0 : config.getVersionCode();
    }

    public static String getAppChannel() {
        return config == null ? "" : config.getDeviceId();
    }

    public static String getUserId() {
        return config == null ? "" : config.getUserId();
    }

    public static boolean isDebugMode() {
        return config != null && config.isDebugMode();
    }

    public static boolean isFirstLaunch() {
        return PreferenceStore.isNewOpen();
    }

    /**
     * Clears the stored flag that isFirstLaunch reads; it only ever writes false.
     */
    public static void resetFirstLaunch() {
        PreferenceStore.setNewOpen(false);
    }
}
