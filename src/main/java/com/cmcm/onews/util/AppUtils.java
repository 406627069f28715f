/*
 * Static helpers over NetworkUtils and the display metrics of whatever context is passed; nothing
 * is cached, so every call reads the current state.
 */
package com.cmcm.onews.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.cmcm.download.util.NetworkUtils;

/**
 * The network state as the news SDK asks for it, read through the download engine's NetworkUtils.
 */
public class AppUtils {

    public static final int NETWORK_WIFI = 100;
    public static final int NETWORK_MOBILE = 101;
    public static final int NETWORK_NONE = -1;

    /**
     * Same answer as isNetworkConnected; both ask NetworkUtils the same question.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getSizes(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Index 0 is width and 1 is height in the current orientation, so the two swap when the
        // device turns.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The device as the detail reports name it: brand, model and system version.
     */
    public static String getDeviceInfo(Context context) {
        return Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    /**
     * 100 on wifi, 101 on a mobile network, -1 without a network.
     */
    public static int getNetworkType(Context context) {
        // Connectivity is checked before wifi, so any connected network that is not wifi counts as
        // mobile.
        if (!NetworkUtils.isNetworkConnected(context)) {
            return NETWORK_NONE;
        }
        return NetworkUtils.isWifiReady(context) ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
