/*
 * Caches app package details and telephony details in static fields, loading each group lazily on
 * first request through AppContext's Context, so AppContext.setContext must have run before any
 * getter here. loadPackageInfo loads the package fields together and loadSimInfo loads the SIM
 * fields together. A getter reloads its group whenever its own field is still unset, so a failed
 * lookup is retried on later calls. Build values come from system properties through
 * SystemPropertyHelper.
 */
package com.cm.gags.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfo {
    private static String    versionName;
    /**
     * -1 marks a version code that has not been loaded yet.
     */
    private static int       versionCode             = -1;
    private static String    packageName;
    private static String    simOperator;
    private static String    deviceId;

    private static String    osVersion;

    private static String    deviceModel;

    public static String getLanguage2() {

        return Locale.getDefault().getLanguage();

    }

    /**
     * Synchronized and guarded by versionName, so concurrent first calls query PackageManager only
     * once; if the package lookup fails, all three fields keep their defaults.
     */
    private static synchronized void loadPackageInfo() {
        if (null != versionName) {
            return;
        }

        try {
            PackageInfo packageInfo = AppContext.getContext().getPackageManager()
                    .getPackageInfo(AppContext.getContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public static String getVersionName() {
        if (null != versionName) {
            return versionName;
        }

        loadPackageInfo();
        return versionName;
    }

    public static int getVersionCode() {
        if (-1 != versionCode) {
            return versionCode;
        }
        loadPackageInfo();
        return versionCode;
    }

    public static String getPackageName2() {
        if (null != packageName) {
            return packageName;
        }
        loadPackageInfo();
        return packageName;
    }

    private static void loadSimInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        String tempSimOperator = telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(tempSimOperator)) {
            tempSimOperator = telephonyManager.getNetworkOperator();
        }

        // Only the first three digits are kept, so "46001" becomes "460"; a null or shorter
        // operator string leaves simOperator null.
        if ((tempSimOperator != null) && (3 <= tempSimOperator.length())) {
            simOperator = tempSimOperator.substring(0, 3);
        }

        // getDeviceId throws SecurityException when the phone-state permission is missing; the
        // exception is swallowed and deviceId stays null.
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
        }
    }

    /**
     * Get the mobile country code (first three digits of the operator)
     * 
     * @return mobile country code, or 0 if unavailable
     */
    public static int getSimMcc() {
        // parseInt also fails on a null operator, and the catch turns that into 0.
        String _simOperator = getSimOperator();
        int mcc = 0;

        try {
            mcc = Integer.parseInt(_simOperator);
        } catch (Exception e) {
            mcc = 0;
        }

        return mcc;
    }

    /**
     * Get the first three digits (MCC) of the sim card or network operator
     * 
     * @return mobile country code
     */
    public static String getSimOperator() {
        if (null == simOperator) {
            loadSimInfo();
        }
        return simOperator;
    }

    public static String getDeviceId() {
        if (null == deviceId) {
            loadSimInfo();
        }
        return deviceId;
    }


    /**
     * Get build version
     * 
     * @return build version
     */
    public static String getOsVersion() {
        // While osVersion is unset, the release property is read again on each call.
        if (null == osVersion) {
            return SystemPropertyHelper.getSystemPropertyOrDefault("ro.build.version.release", "unknown");
        }
        return osVersion;

    }

    /**
     * Get device model
     * 
     * @return device model
     */
    public static String getDeviceModel() {
        if (null == deviceModel) {
            deviceModel = SystemPropertyHelper.getSystemPropertyOrDefault("ro.product.model", "unknown");
        }
        return deviceModel;
    }
}
