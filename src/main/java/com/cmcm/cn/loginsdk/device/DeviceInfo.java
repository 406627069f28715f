/*
 * Hands the login requests the common library's app type, country and Android ID under the names
 * version code, channel and xaid. The fully qualified calls keep the common library's DeviceInfo
 * apart from this class.
 */
package com.cmcm.cn.loginsdk.device;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;

/**
 * Device facts that the login requests send; the same values as the app's task requests
 * (apk_version, apk_channel, xaid).
 */
public class DeviceInfo {

    public static int getVersionCode(Context context) {
        return AppInfoHelper.getAppType();
    }

    public static String getChannel(Context context) {
        return com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo.getCountry();
    }

    public static String getXaid(Context context) {
        return com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo.getAndroidId();
    }
}
