/*
 * Network helpers for a plain HTTP GET and for connectivity checks. The checks query
 * ConnectivityManager for the mobile and Wi-Fi network states and count both CONNECTED and
 * CONNECTING as online. A Wi-Fi SSID or MAC address is read from WifiManager.
 */
package com.cm.base.infoc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    /**
     * 请求指定的url
     *
     * @throws IOException
     */
    public static String httpGet(String urlStr) throws IOException {
        // Sets a 10-second connect timeout and reads the whole body into memory. The body is
        // decoded with the platform default charset and trimmed. HttpURLConnection.getInputStream
        // throws IOException on error statuses, and that exception reaches the caller.
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.connect();
        InputStream is = conn.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, len);
        }
        String content = new String(bos.toByteArray());
        String result = content.trim();
        return result;
    }

    /**
     * 当前是否只有移动网在线
     *
     * @param context
     * @return
     */
    public static boolean isOnlyMobileConnected(Context context) {
        // True only when some network is up but Wi-Fi is neither connected nor connecting, so that
        // mobile data is the only link.
        if (isNetworkConnected(context)) {
            return !isWifiConnected(context);
        }
        return false;
    }

    /**
     * 是否有Wifi在线
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo wifiNetInfo;
        // A NullPointerException from the lookup is treated as Wi-Fi being unavailable.
        try {
            wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (NullPointerException e) {
            return false;
        }
        if (wifiNetInfo == null) {
            return false;
        }
        NetworkInfo.State wifiNetState = wifiNetInfo.getState();
        return (wifiNetState == NetworkInfo.State.CONNECTED || wifiNetState == NetworkInfo.State.CONNECTING);
    }

    public static boolean isRoaming(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        // Checks the active network whatever its type, so Wi-Fi is never reported as roaming
        // unless the platform flags it.
        NetworkInfo mMobileInfo = connectivity.getActiveNetworkInfo();
        return mMobileInfo != null && mMobileInfo.isRoaming();
    }

    public static boolean isNetworkConnected(Context context) {
        boolean isAvailable = false;
        ConnectivityManager connectivityMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityMgr == null) {
            return false;
        }
        try {
            // Mobile is checked first, and a connected or connecting state returns true at once.
            // Any exception falls through to the Wi-Fi check.
            NetworkInfo mobile = connectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (mobile != null) {
                NetworkInfo.State mobileState = mobile.getState();
                if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                    return mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING;
                }
            }
        } catch (Exception e) {

        }

        try {
            NetworkInfo wifi = connectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (wifi != null) {
                NetworkInfo.State wifiState = wifi.getState();
                isAvailable = (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING);
            }
        } catch (Exception e) {

        }

        return isAvailable;
    }

    /**
     * Unlike the other helpers, this is an instance method. It returns null unless Wi-Fi is
     * connected or connecting, and otherwise returns the SSID exactly as WifiInfo reports it.
     */
    public String getWifiSsid(Context context) {
        String ssid = null;
        if (isWifiConnected(context)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ssid = wifiInfo.getSSID();
        }
        return ssid;
    }

    /**
     * 获取mac地址，获取失败返回defaultValue
     *
     * @param context
     * @param defaultValue
     * @return
     */
    public static String getMacAddress2(Context context, String defaultValue) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // defaultValue is returned only when the reported MAC address is null or empty.
        String macAddress = wifiInfo.getMacAddress();
        if (TextUtils.isEmpty(macAddress)) {
            return defaultValue;
        }
        return macAddress;
    }
}
