package com.cmcm.cmnews.commonlibrary;

import android.content.Context;

/**
 * Values the host app supplies to the library: context, device and user ids, debug flag, version
 * code, package name and app name.
 */
public interface HostEnvironment {
    Context getContext();

    String getDeviceId();

    boolean isDebugMode();

    int getVersionCode();

    String getPackageName();

    String getAppName();

    String getUserId();
}
