package com.cmcm.onews.util;

import android.content.Context;

import com.cmcm.download.util.NetworkUtils;

/**
 * The network state as the news SDK asks for it, read through the download engine's NetworkUtils.
 */
public class AppUtils {

    public static final int NETWORK_WIFI = 100;
    public static final int NETWORK_MOBILE = 101;
    public static final int NETWORK_NONE = -1;

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * 100 on wifi, 101 on a mobile network, -1 without a network.
     */
    public static int getNetworkType(Context context) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return NETWORK_NONE;
        }
        return NetworkUtils.isWifiReady(context) ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
