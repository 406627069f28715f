/*
 * Reads device facts from the shared application context: an Android ID cached when the class
 * loads, the mobile network code, the SDK version string, the locale language, the brand and a
 * network type code. Apart from the Android ID, each getter reads a fresh value on every call.
 */
package com.cmcm.toupai.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfo {
    /**
     * Read once in the static initializer, so the application context must already be available
     * when this class is first touched.
     */
    private static String androidId = android.provider.Settings.Secure.getString(com.cm.gags.common.AppContext.getContext().getContentResolver(),
            android.provider.Settings.Secure.ANDROID_ID);

    public static String getAndroidId() {
        return androidId;
    }

    public static int getMnc() {
        Configuration conf = com.cm.gags.common.AppContext.getContext().getResources().getConfiguration();
        return conf.mnc;
    }

    public static String getSdkVersion() {
        // The API level as a string, for example "28".
        return Build.VERSION.SDK;
    }

    public static String getLanguage3() {
        // The default locale's language code, for example "en" or "zh".
        return Locale.getDefault().getLanguage();
    }

    public static String getBrand() {
        return Build.BRAND;
    }


    /**
     * -1:断网
     * 1:wifi
     * 9:2g/3g/4g等网络
     * 2:2g
     * 3:3g
     * 4:4g
     */
    public static String getNetworkType() {
        String type = "-1";
        ConnectivityManager conn = (ConnectivityManager) com.cm.gags.common.AppContext.getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // No active network leaves "-1". Any type that is neither wifi nor mobile, such as
        // ethernet, also returns "-1".
        if (info == null) return type;

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "1";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = "9";
            int s = info.getSubtype();
            // Mobile subtypes that are not listed, for example HSPAP, EVDO_B, 1xRTT or NR, keep
            // the generic "9".
            switch (s) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    type = "2";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    type = "3";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = "4";
                    break;
            }
        }
        return type;
    }

    public static String getChannel(Context context) {
        // The context parameter is not used; the value is the version name from the common
        // DeviceInfo class.
        return com.cm.gags.common.DeviceInfo.getVersionName();
    }
}
