/*
 * Collects device, SIM, network and install details for reports and caches most of them in static
 * fields. Cached getters treat an empty string as not yet computed, so an empty result is looked
 * up again on the next call, while a non-empty result is kept for the life of the process. Many
 * getters take their Context from AppInfoUtil.getAppContext and return the cached value unchanged
 * when it is null, so AppInfoUtil.init must run first. getScreenSize, getNetwork and
 * getInstallDate take a Context argument instead, and getInstallTime uses the SDK host context.
 */
package com.cmcm.stimulate.turntable.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceInfoUtil {
    private static String mAndroidId = "";
    private static String mMCC = "";
    private static String mMNC = "";
    private static String mBrand = "";
    private static String mModel = "";
    private static String mApiLevel = "";
    private static String mUuid = "";
    private static String mImei = "";
    private static String mResolution = "";
    private static String mCn = "";
    private static String mCn2 = "";
    private static String mOSVer = "";
    private static String mLanguage = "";
    private static String mRoot = "";
    private static String mRomType = "";
    private static String mScreenSize = "";
    private static String mRomVersion = "";
    private static long mInstallTime = 0;
    private static String mInstallDate = "";

    /**
     * Returns the cached id, possibly empty, when there is no context. An exception from the
     * settings lookup returns an empty string and leaves the cache untouched, so the next call
     * tries again.
     */
    public static String getAndroidId() {
        String ret = mAndroidId;
        Context context = AppInfoUtil.getAppContext();
        if (null == context) {
            return ret;
        }
        if (!TextUtils.isEmpty(mAndroidId)) {
            return mAndroidId;
        }
        try {
            mAndroidId = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
        ret = mAndroidId;
        return ret;
    }

    /**
     * The MCC is the first three characters of the SIM operator string, so an operator string
     * ABCDE gives ABC. Strings shorter than three characters leave the cache empty and return it.
     */
    public static String getMCC() {
        String ret = mMCC;
        Context context = AppInfoUtil.getAppContext();
        if (null == context) {
            return ret;
        }
        if (!TextUtils.isEmpty(mMCC)) {
            return mMCC;
        }
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.
                TELEPHONY_SERVICE);
        if (null == telManager) {
            return ret;
        }
        String imsi = telManager.getSimOperator();
        if (TextUtils.isEmpty(imsi)) {
            return ret;
        }
        if (imsi.length() < 3) {
            return ret;
        }
        ret = imsi.substring(0, 3);
        mMCC = ret;
        return ret;
    }

    /**
     * The MNC is everything after the first three characters and requires at least five, so ABCDE
     * gives DE and a six-character string gives three characters. Shorter strings return the
     * cached value.
     */
    public static String getMNC() {
        String ret = mMNC;
        Context context = AppInfoUtil.getAppContext();
        if (null == context) {
            return ret;
        }
        if (!TextUtils.isEmpty(mMNC)) {
            return mMNC;
        }
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.
                TELEPHONY_SERVICE);
        if (null == telManager) {
            return ret;
        }
        String imsi = telManager.getSimOperator();
        if (TextUtils.isEmpty(imsi)) {
            return ret;
        }
        if (imsi.length() < 5) {
            return ret;
        }
        ret = imsi.substring(3);
        mMNC = ret;
        return ret;
    }

    /**
     * Ampersands become underscores, so a brand A&B is cached as A_B; getModel below does the
     * same.
     */
    public static String getBrand() {
        if (TextUtils.isEmpty(mBrand)) {
            mBrand = Build.BRAND.replace("&", "_");
        }
        return mBrand;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(mModel)) {
            mModel = Build.MODEL.replace("&", "_");
        }
        return mModel;
    }

    public static String getApiLevel() {
        if (TextUtils.isEmpty(mApiLevel)) {
            mApiLevel = String.valueOf(Build.VERSION.SDK_INT);
        }
        return mApiLevel;
    }

    /**
     * Depends on getImei and so on the same context. An empty IMEI produces 32 zeros, which is not
     * empty and therefore stays cached even if an IMEI becomes readable later.
     */
    public static String getUUID() {
        String ret = mUuid;
        Context context = AppInfoUtil.getAppContext();
        if (null == context) {
            return ret;
        }
        if (!TextUtils.isEmpty(mUuid)) {
            return mUuid;
        }
        // IMEI left-padded with zeros to 32 characters
        String imei = getImei();
        // A 15-digit IMEI gets 17 leading zeros. An IMEI of 32 or more characters gets no padding
        // and is kept whole.
        int thirtyTwoLess = (imei == null) ? 0 : imei.length();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 32 - thirtyTwoLess; i++) {
            builder.append('0');
        }
        if (null != imei) {
            builder.append(imei);
        }
        mUuid = builder.toString();
        ret = mUuid;
        return ret;
    }

    /**
     * On API 26 and up getImei is tried first, and getDeviceId is used if that fails or returns
     * nothing. An exception from getDeviceId returns an empty string without caching, and a null
     * result is returned as null and retried on the next call.
     */
    public static String getImei() {
        String ret = mImei;
        Context context = AppInfoUtil.getAppContext();
        if (null == context) {
            return ret;
        }
        if (!TextUtils.isEmpty(mImei)) {
            return mImei;
        }

        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.
                TELEPHONY_SERVICE);
        if (null == telManager) {
            return ret;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                mImei = telManager.getImei();
            } catch (Exception e) {
                mImei = "";
            }
        }
        if (TextUtils.isEmpty(mImei)) {
            try {
                mImei = telManager.getDeviceId();
            } catch (Exception e) {
                ret = "";
                return ret;
            }
        }
        ret = mImei;
        return ret;
    }

    /**
     * Caches only the width in pixels, not width by height.
     */
    public static String getResolution() {
        String ret = mResolution;
        Context context = AppInfoUtil.getAppContext();
        if (null == context) {
            return ret;
        }
        if (!TextUtils.isEmpty(mResolution)) {
            return mResolution;
        }
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        mResolution = String.valueOf(display.widthPixels);
        ret = mResolution;
        return ret;
    }

    public static String getScreenSize(Context context) {
        String ret = mScreenSize;
        if (null == context) {
            return ret;
        }
        if (!TextUtils.isEmpty(mScreenSize)) {
            return mScreenSize;
        }

        // For 1080 by 1920 pixels at 480 dpi the diagonal is about 2202.9 pixels, which gives
        // roughly 4.59, stored as the full double string.
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        int dpi = context.getResources().getDisplayMetrics().densityDpi;

        // screen diagonal in inches
        double screenInches = Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2)) / (double) dpi;
        mScreenSize = String.valueOf(screenInches);
        ret = mScreenSize;

        return ret;
    }

    /**
     * Takes the first line of the cn asset; a missing asset or context gives null, which counts as
     * empty and is retried on the next call.
     */
    public static String getCn() {
        String ret = mCn;
        Context context = AppInfoUtil.getAppContext();
        if (null == context) {
            return ret;
        }
        if (!TextUtils.isEmpty(mCn)) {
            return mCn;
        }
        mCn = readAssetsFileLineString("cn");
        ret = mCn;
        return ret;
    }

    /**
     * Synchronized, unlike getCn, so first-time asset reads happen one at a time. A missing or
     * empty cn2 asset caches the default 0.
     */
    public static synchronized String getCn2() {
        final String defaultCn2 = "0";
        String ret = defaultCn2;
        Context context = AppInfoUtil.getAppContext();
        if (null == context) {
            return ret;
        }

        if (!TextUtils.isEmpty(mCn2)) {
            return mCn2;
        }
        mCn2 = readAssetsFileLineString("cn2");
        if (TextUtils.isEmpty(mCn2)) {
            mCn2 = defaultCn2;
        }
        ret = mCn2;
        return ret;
    }

    /**
     * Reads only the first line of an asset and trims it. It returns null when there is no
     * context, the asset cannot be opened, or the asset is empty. closeQuietly skips nulls, so the
     * finally block also handles a failed open where no reader was created.
     */
    private static String readAssetsFileLineString(final String fileName) {
        Context context = AppInfoUtil.getAppContext();
        if (null == context) {
            return null;
        }

        String ret = null;
        AssetManager am = context.getAssets();
        InputStream is = null;
        InputStreamReader ir = null;
        BufferedReader br = null;
        try {
            is = am.open(fileName);
            ir = new InputStreamReader(is);
            br = new BufferedReader(ir);
            ret = br.readLine();
            if (null != ret) {
                ret = ret.trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(br);
            IOUtils.closeQuietly(ir);
            IOUtils.closeQuietly(is);
        }
        return ret;
    }

    /**
     * Cached after the first non-empty value of the ro.build.version.release property.
     */
    public static String getOSVersion() {
        if (TextUtils.isEmpty(mOSVer)) {
            mOSVer = SystemProperties.get("ro.build.version.release", "unknown");
        }
        return mOSVer;
    }

    public static String getLanguage() {
        String ret = mLanguage;
        Context context = AppInfoUtil.getAppContext();
        if (null == context) {
            return ret;
        }
        if (!TextUtils.isEmpty(mLanguage)) {
            return mLanguage;
        }
        mLanguage = context.getResources().getConfiguration().locale.getLanguage();
        ret = mLanguage;
        return ret;
    }

    /**
     * Not cached: each call queries WifiManager through the application context.
     */
    public static String getWifiMac() {
        String ret = "";
        Context context = AppInfoUtil.getAppContext();
        if (null == context) {
            return ret;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return ret;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();
        ret = mac;
        return ret;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Caches 1 when an executable su is found and 0 otherwise. Both values are non-empty, so the
     * check runs once per process.
     */
    public static String getRoot() {
        if (TextUtils.isEmpty(mRoot)) {
            mRoot = isSuBinExecutive(xGetCmdPath("su")) ? "1" : "0";
        }
        return mRoot;
    }


    /**
     * xGetCmdPath searches these directories in this order.
     */
    private static final String[] bin_dirs = {"/system/sbin/", "/system/xbin/", "/system/bin/"};

    private static boolean isSuBinExecutive(String path) {
        boolean executable = false;
        File file = null;

        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
            if (file != null && file.canExecute()) {
                executable = true;
            }
        }

        return executable;
    }

    /**
     * A command containing a slash is returned as given. Otherwise the first directory where the
     * file exists wins, even if the file is not executable, and null means no directory matched.
     * For su, if only /system/xbin/su exists, that path is returned.
     */
    private static String xGetCmdPath(String cmd) {

        String cmdPath = null;
        File file = null;

        if (-1 != cmd.indexOf('/')) {

            cmdPath = cmd;

        } else {

            String tmpCmd = null;
            for (String binDir : bin_dirs) {
                try {
                    tmpCmd = binDir + cmd;
                    file = new File(tmpCmd);
                    if (file != null && file.exists()) {

                        cmdPath = tmpCmd;

                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return cmdPath;

    }


    public static String getRomType() {
        if (TextUtils.isEmpty(mRomType)) {
            mRomType = DeviceInfo.getRomName();
        }
        return mRomType;
    }

    /**
     * Returns wifi for a Wi-Fi connection and otherwise maps the telephony network type to 2g, 3g,
     * 3.5g or 4g. A missing context, manager or active network gives no, and so does any network
     * type not listed in the switch.
     */
    public static String getNetwork(Context context) {
        String network = "no";
        if (context == null) {
            return network;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return network;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return network;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager == null) {
            return network;
        }
        switch (mTelephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                network = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                network = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                network = "3.5g";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                network = "4g";
                break;
            default:
                break;
        }
        return network;
    }

    public static String getRomVersion() {
        if (TextUtils.isEmpty(mRomVersion)) {
            mRomVersion = DeviceInfo.getRomVersion();
        }
        return mRomVersion;
    }

    /**
     * Uses the SDK host context rather than AppInfoUtil and looks up a fixed package name. If that
     * package is not installed the time stays 0, which counts as not cached, so the lookup is
     * tried again on the next call.
     */
    public static long getInstallTime() {
        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        if (null == context) {
            return mInstallTime;
        }
        if (mInstallTime != 0) {
            return mInstallTime;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.cmcm.news_cn", 0);
            mInstallTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return mInstallTime;

    }

    /**
     * Formats getInstallTime as yyyyMMdd once and caches it. When the package was not found, the
     * time 0 is formatted as the epoch day and that string is cached.
     */
    public static String getInstallDate(Context context) {
        if (null == context) {
            return mInstallDate;
        }
        if (!TextUtils.isEmpty(mInstallDate)) {
            return mInstallDate;
        }

        mInstallDate = DateUtil.ms2DateOnlyDay(getInstallTime());
        return mInstallDate;
    }

}
