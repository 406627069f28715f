/*
 * Reports the device's current connection kind by asking the system connectivity service for the
 * active network and collapsing its Android type into a small enum.
 */
package com.cm.olympic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cm.gags.common.AppContext;

public class NetworkUtil {
    static final String TAG = "DownloadUtil";
    public static enum NetworkType {
        NETWORK_UNDEFINE, NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_ETHERNET
    }

    public static NetworkType getNetworkType() {
        Context context = AppContext.getContext();
        NetworkType type = NetworkType.NETWORK_UNDEFINE;

        // Without an application context there is no service to query, so the result stays
        // NETWORK_UNDEFINE.
        if (context == null) {
            return type;
        }

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            type = resolveNetworkType(networkInfo);
        } catch (Exception e) {
            type = NetworkType.NETWORK_UNDEFINE;
        }

        return type;
    }

    private static NetworkType resolveNetworkType(final NetworkInfo networkInfo) {
        NetworkType type = NetworkType.NETWORK_UNDEFINE;

        // A missing or unavailable active network counts as no connection.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            type = NetworkType.NETWORK_NONE;
        } else {
            int networkType = networkInfo.getType();

            // WiMAX is reported as Wi-Fi and every listed mobile sub-type as mobile; any type not
            // listed, such as Bluetooth, keeps NETWORK_UNDEFINE.
            switch (networkType) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                    type = NetworkType.NETWORK_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    type = NetworkType.NETWORK_MOBILE;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    type = NetworkType.NETWORK_ETHERNET;
                    break;
            }
        }

        return type;
    }
}
