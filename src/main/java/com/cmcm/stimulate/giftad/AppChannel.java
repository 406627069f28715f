/*
 * Static channel lookups that pass through to DeviceInfo: getChannel returns DeviceInfo's country
 * value, while getChannel2 and getInstallChannel both return DeviceInfo's channel, so those two
 * always agree.
 */
package com.cmcm.stimulate.giftad;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;

/**
 * The app's channels, read from its assets: cn (getChannel) and cn2 (getChannel2, the install channel).
 */
public final class AppChannel {

    private AppChannel() {
    }

    public static String getChannel(Context context) {
        // Callers such as AppBuildConfig and RewardTaskParams send this country value as their
        // channel string.
        return DeviceInfo.getCountry();
    }

    public static String getChannel2(Context context) {
        return DeviceInfo.getChannel();
    }

    public static String getInstallChannel(Context context) {
        return DeviceInfo.getChannel();
    }
}
