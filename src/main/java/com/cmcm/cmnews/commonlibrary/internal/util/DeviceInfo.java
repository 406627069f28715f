/*
 * Collects device, SIM, screen, build, ROM and network facts, taking its Context from
 * AppInfoHelper. Most getters cache their result in a static field and treat an empty string, or
 * zero for numbers, as "not yet read". An empty or failed lookup is therefore retried on the next
 * call, while a non-empty one is kept for the life of the process. Getters that need a Context
 * return the cached value or a default while none is set. The ROM helpers look up a system
 * property through romPropertyMap, keyed by manufacturer, and split its value.
 */
package com.cmcm.cmnews.commonlibrary.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cm.gags.common.IoUtil;
import com.telbenex.keyboard.commonutils.preferences.SystemPropertyReader;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Get information about the device.
 */

public class DeviceInfo {
    /**
     * These fields are caches: "" or null means not yet loaded, and 0 does the same for the
     * numeric fields.
     */
    private static String androidId = "";
    private static String mcc = "";
    private static String mnc = "";
    private static String brand = "";
    private static String model = "";
    private static String sdkVersion = "";
    private static String imei = "";
    private static String paddedDeviceId = "";
    private static String screenWidth = "";
    private static String screenSize = "";
    private static String country = "";
    private static String channel = "";
    private static String language = "";
    private static String rooted = "";
    private static String userAgent = "";
    private static String installDate = "";
    private static long firstInstallTime;
    private static int screenWidthPixels;
    private static int screenHeightPixels;

    public static String getAndroidId() {
        final Context context = AppInfoHelper.getContext();
        // With no context the cached value is returned, which is "" before setup; an exception
        // from the resolver returns "" without caching.
        if (context == null || !TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
            return "";
        }
        return androidId;
    }

    public static String getMcc() {
        final Context context = AppInfoHelper.getContext();
        if (context != null && TextUtils.isEmpty(mcc)) {
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return mcc;
            }
            final String simOperator = telephonyManager.getSimOperator();
            // The first three characters of the SIM operator, so "12345" gives "123"; a shorter or
            // empty operator leaves mcc empty, so it is retried on the next call.
            if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 3) {
                mcc = simOperator.substring(0, 3);
            }
        }
        return mcc;
    }

    public static String getMnc() {
        final Context context = AppInfoHelper.getContext();
        if (context != null && TextUtils.isEmpty(mnc)) {
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return mnc;
            }
            final String simOperator = telephonyManager.getSimOperator();
            // Needs at least five characters; substring(3) keeps everything after the first three,
            // so "12345" gives "45" and "123456" gives "456".
            if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 5) {
                mnc = simOperator.substring(3);
            }
        }
        return mnc;
    }

    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            // Replacing '&' with '_' keeps that character out of the value; it is read from Build,
            // so no context is needed.
            brand = Build.BRAND.replace("&", "_");
        }
        return brand;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL.replace("&", "_");
        }
        return model;
    }

    public static String getSdkVersion() {
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        }
        return sdkVersion;
    }

    public static String getPaddedDeviceId() {
        final Context context = AppInfoHelper.getContext();
        if (context == null || !TextUtils.isEmpty(paddedDeviceId)) {
            return paddedDeviceId;
        }
        // Starts from getImei, so the same permission handling and fallbacks apply here.
        final String did = getImei();
        if (TextUtils.isEmpty(did)) {
            // The zero-filled default is returned without being cached, so a later call tries
            // again once an id is available.
            return "00000000000000000000000000000000";
        }
        final int didLength = did.length();
        final StringBuilder sb = new StringBuilder();
        // Left-pads to 32 characters, so a 15-character id gets 17 zeros; an id of 32 or more
        // characters runs the loop zero times and is kept as is.
        for (int i = 0; i < 32 - didLength; i++) {
            sb.append('0');
        }
        sb.append(did);
        paddedDeviceId = sb.toString();

        return paddedDeviceId;
    }

    public static String getImei() {
        final Context context = AppInfoHelper.getContext();
        if (context != null && TextUtils.isEmpty(imei)) {
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return imei;
            }
            // From API 26 getImei is tried first; any exception gives "" instead of propagating.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    imei = telephonyManager.getImei();
                } catch (Exception ignored) {
                    imei = "";
                }
            }
            // Falls back to getDeviceId when getImei threw, returned empty, or the device is below
            // API 26; an empty result stays uncached and is retried.
            if (TextUtils.isEmpty(imei)) {
                try {
                    imei = telephonyManager.getDeviceId();
                } catch (Exception ignored) {
                    imei = "";
                }
            }
        }
        return imei;
    }

    public static String getScreenWidth() {
        final Context context = AppInfoHelper.getContext();
        if (context != null && TextUtils.isEmpty(screenWidth)) {
            screenWidth = String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
        }
        return screenWidth;
    }

    public static String getScreenSize() {
        final Context context = AppInfoHelper.getContext();
        if (context != null && TextUtils.isEmpty(screenSize)) {
            final int width = context.getResources().getDisplayMetrics().widthPixels;
            final int height = context.getResources().getDisplayMetrics().heightPixels;
            final int density = context.getResources().getDisplayMetrics().densityDpi; 
            // Diagonal pixels divided by dots per inch gives inches: 1080x1920 at 480 dpi gives
            // sqrt(4852800) ≈ 2202.9, then ≈ 4.59, which prints as "4.6".
            double diagonalPixels = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
            final double screenSizeTmp = diagonalPixels / density;
            // "#.0" always keeps one decimal place and drops a leading zero, so 0.5 prints as
            // ".5".
            final DecimalFormat df = new DecimalFormat("#.0");
            screenSize = String.valueOf(df.format(screenSizeTmp));
        }
        return screenSize;
    }

    public static String getCountry() {
        final Context context = AppInfoHelper.getContext();
        if (context != null && TextUtils.isEmpty(country)) {
            // Uses the first trimmed line of the asset "cn"; a missing asset leaves country null,
            // which TextUtils.isEmpty counts as unread, so it is retried.
            country = readAssetLine("cn");
        }
        return country;
    }
    
    /**
     * The only synchronized getter; it never returns empty and gives "0" when there is no context
     * or when the asset "cn2" is missing or blank.
     */
    public static synchronized String getChannel() {
        final Context context = AppInfoHelper.getContext();
        if (context != null && TextUtils.isEmpty(channel)) {
            channel = readAssetLine("cn2");
            if (TextUtils.isEmpty(channel)) {
                channel = "0";
            }
            return channel;
        }
        return TextUtils.isEmpty(channel) ? "0" : channel;
    }
    
    /**
     * Returns the first line, trimmed, or null when there is no context, the asset can't be
     * opened, or it is empty; an IOException is printed, not thrown.
     */
    private static String readAssetLine(String filename) {
        final Context context = AppInfoHelper.getContext();
        String content = null;
        if (context == null) {
            return content;
        }
        AssetManager am = context.getAssets();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = am.open(filename);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = bufferedReader.readLine();
            if (line != null) {
                content = line.trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(bufferedReader);
            IoUtil.closeQuietly(inputStreamReader);
            IoUtil.closeQuietly((Closeable) inputStream);
        }
        return content;
    }
    
    /**
     * Not cached; read from Build on every call.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        final Context context = AppInfoHelper.getContext();
        if (context != null && TextUtils.isEmpty(language)) {
            // Uses the language code of the configuration's locale, such as "en", and caches it
            // after the first non-empty read.
            language = context.getResources().getConfiguration().locale.getLanguage();
        }
        return language;
    }

    public static String getMacAddress3() {
        String mac = "";
        final Context context = AppInfoHelper.getContext();
        if (context == null) {
            return mac;
        }
        // Returns "" when there is no context or no Wi-Fi service; otherwise it returns whatever
        // the current connection info reports, uncached.
        final WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return mac;
        }
        //获取mac地址：
        return wifiManager.getConnectionInfo().getMacAddress();
    }
    
    public static String getSerial() {
        // Not cached; the lint suppression only silences warnings and grants no access.
        @SuppressLint({"HardwareIds", "MissingPermission"}) String serial = Build.SERIAL;
        return serial;
    }
    
    /**
     * Cached as "1" or "0"; it is "1" only when an su file exists in one of suPaths and the
     * current process can execute it.
     */
    public static String isRooted() {
        if (TextUtils.isEmpty(rooted)) {
            String suPath = findExecutable("su");
            rooted = (isExecutable(suPath)) ? "1" : "0";
        }
        return rooted;
    }
    
    /**
     * Searched in this order; the first directory holding the file wins.
     */
    private static final String[] suPaths = new String[] { "/system/sbin/", "/system/xbin/", "/system/bin/" };
    
    /**
     * A name containing '/' is treated as a path and returned unchanged; otherwise this returns
     * the first suPaths entry where the file exists, or null.
     */
    private static String findExecutable(String name) {
        String absolutePath = null;
        if (name.indexOf('/') != -1) {
            return name;
        }
        for (String path : suPaths) {
            try {
                String fullname = path + name;
                if (new File(fullname).exists()) {
                    return fullname;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return absolutePath;
    }
    
    /**
     * A null or empty path gives false; otherwise it uses File.canExecute for the running process.
     */
    private static boolean isExecutable(String path) {
        boolean rc = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            rc = file.canExecute();
        }
        return rc;
    }
    
    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = UserAgentBuilder.build().toString();
        }
        return userAgent;
    }

    /**
     * For a ROM value "ABC_1.2" this returns "ABC", and a value with no "_" is returned whole. A
     * value containing "Flyme" gives "Flyme", and an OPPO device gives its manufacturer name. Any
     * exception returns the raw ROM info.
     */
    public static String getRomName() {
        try {
            String rom = getRomInfo();
            if (rom.contains("Flyme")) {
                return "Flyme";
            }
            if (Build.MANUFACTURER.equals("OPPO")) {
                return Build.MANUFACTURER;
            }
            return rom.split("_")[0];
        } catch (Exception e) {
            return getRomInfo();
        }
    }

    /**
     * Keys match Build.MANUFACTURER exactly, including case, and each names the system property
     * read for that ROM; "default" covers every other manufacturer.
     */
    private static final Map<String, String> romPropertyMap = new HashMap<>();
    static {
        romPropertyMap.put("HUAWEI", "ro.build.version.emui");
        romPropertyMap.put("OPPO", "ro.build.version.opporom");
        romPropertyMap.put("vivo", "ro.vivo.os.build.display.id");
        romPropertyMap.put("Xiaomi", "ro.miui.ui.version.name");
        romPropertyMap.put("Meizu", "ro.build.display.id");
        romPropertyMap.put("default", "ro.build.display.id");
    }
    /**
     * An unlisted manufacturer falls back to the "default" key; "unknown" is passed as the
     * fallback value for the property read.
     */
    public static String getRomInfo() {
        String name = romPropertyMap.get(Build.MANUFACTURER);
        if (TextUtils.isEmpty(name)) {
            name = romPropertyMap.get("default");
        }
        return SystemPropertyReader.get(name, "unknown");
    }

    public static String getNetworkType() {
        // "no" is returned when the context, the connectivity service or the active network is
        // missing, and also for mobile subtypes not matched below.
        String netType = "no";
        final Context context = AppInfoHelper.getContext();
        if (context == null) {
            return netType;
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return netType;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int netTypeInt = networkInfo.getType();
        // Any active network other than Wi-Fi is classified by the telephony service's current
        // network subtype.
        if (netTypeInt == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else {
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return netType;
            }
            int netSubType = telephonyManager.getNetworkType();
            switch (netSubType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    netType = "2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netType = "3g";
                    break;
                // HSDPA and HSUPA map to "3.5g", while HSPA and HSPA+ (HSPAP) stay "3g".
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    netType = "3.5g";
                    break;
                // LTE is the only "4g" case; newer subtypes, such as NR, match no case and keep
                // "no".
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = "4g";
                    break;
            }
        }
        return netType;
    }

    /**
     * The counterpart of getRomName. For Flyme it strips the word, so "Flyme 8.0" gives "8.0", and
     * OPPO gets the full value. Other ROMs take the text after the first "_", so "ABC_1.2" gives
     * "1.2". With no "_", index 1 is out of range and the catch returns the full value.
     */
    public static String getRomVersion() {
        try {
            String rom = getRomInfo();
            if (rom.contains("Flyme")) {
                return rom.replace("Flyme", "").trim();
            }
            if (Build.MANUFACTURER.equals("OPPO")) {
                return getRomInfo();
            }
            return getRomInfo().split("_")[1];
        } catch (Exception e) {
            return getRomInfo();
        }
    }

    /**
     * Zero means not read; NameNotFoundException leaves it at zero, so the lookup is retried, and
     * the package name comes from AppInfoHelper.
     */
    public static long getFirstInstallTime() {
        final Context context = AppInfoHelper.getContext();
        if (context == null || firstInstallTime != 0) {
            return firstInstallTime;
        }
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(AppInfoHelper.getPackageName(), 0);
            firstInstallTime = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return firstInstallTime;
    }

    public static String getInstallDate() {
        if (AppInfoHelper.getContext() != null && TextUtils.isEmpty(installDate)) {
            // Formats the install time as yyyyMMdd; if it is still 0, the epoch-zero date is
            // formatted and cached, because that string is non-empty.
            installDate = TimeFormatter.formatDate(getFirstInstallTime());
        }
        return installDate;
    }

    public static int getScreenWidthPixels() {
        final Context context = AppInfoHelper.getContext();
        // Cached only once positive; without a context this returns 0.
        if (context == null || screenWidthPixels > 0) {
            return screenWidthPixels;
        }
        screenWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidthPixels;
    }

    public static int getScreenHeightPixels() {
        final Context context = AppInfoHelper.getContext();
        // Same caching as the width: kept once positive, and 0 while there is no context.
        if (context == null || screenHeightPixels > 0) {
            return screenHeightPixels;
        }
        screenHeightPixels = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeightPixels;
    }
}
