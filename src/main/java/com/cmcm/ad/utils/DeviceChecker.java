/*
 * Checks the phone model against a comma-separated list from the cloud settings, ignoring case and
 * surrounding spaces. An unset list, an empty list or an empty model always gives false.
 */
package com.cmcm.ad.utils;

import android.os.Build;
import android.text.TextUtils;

import com.cmcm.ad.ServiceLocator;

/**
 * Whether this phone is one that the cloud settings list as special (section "special_device", key
 * "models": phone models separated by commas); such phones count under their own channel.
 */
public final class DeviceChecker {

    /**
     * Only static checks; no instances.
     */
    private DeviceChecker() {
    }

    public static boolean isSpecialDevice() {
        String models = ServiceLocator.getAdSdk().getCloudValueGetter().getValue(1, "special_device", "models", "");
        if (TextUtils.isEmpty(models) || TextUtils.isEmpty(Build.MODEL)) {
            return false;
        }
        // Example: list "A1, b2 " and model "B2": split gives "A1" and " b2 ", trimmed "b2"
        // matches ignoring case, so true.
        for (String model : models.split(",")) {
            if (Build.MODEL.equalsIgnoreCase(model.trim())) {
                return true;
            }
        }
        return false;
    }
}
