/*
 * Caches device and app details in public static fields, computed once by the static initializer
 * the first time the class is used. Readers such as FeedBackController take the values as stored.
 */
package com.cmcm.stimulate.feedback;

import com.cmcm.ad.utils.DeviceInfo;
import com.telbenex.keyboard.commonutils.AppEnvUtils;
import com.telbenex.keyboard.commonutils.FileUtils;

public class BaseInfo {
    public static String sAndroidId;
    public static String sLan;
    public static String sUUID;
    public static String sMcc;
    public static String sModel;
    public static String sVga;
    public static String sOsv;
    public static String sAppVersion;
    static {

        String mcc = DeviceInfo.getSimCountryCode();
        // A missing SIM country code is stored as the literal text "null", so sMcc is never a null
        // reference.
        if (mcc == null) {
            mcc = "null";
        }

        sMcc = mcc;

        // Screen size formatted as width x height, e.g. "1080x1920".
        sVga = FileUtils.getScreenWidth() + "x" + FileUtils.getScreenHeight();
        sAndroidId = AppEnvUtils.getAndroidId();
        sAppVersion = AppEnvUtils.getVersionCode();
        sLan = AppEnvUtils.getLocaleTagUnderscore();
        sModel = AppEnvUtils.getDeviceModel();
        sOsv = AppEnvUtils.getOsVersion();
        // Generated once per class load, so every reader in the process sees the same short UUID.
        sUUID = AppEnvUtils.generateShortUuid();
    }
}
