/*
 * Tracks the device's network type in a static field: register attaches a new receiver for
 * connectivity broadcasts, and each broadcast re-reads the active network and stores wifi, mobile
 * or unavailable for getNetType to return.
 */
package com.cm.gags.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetWorkReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each call registers another receiver instance, and nothing here unregisters them.
        context.registerReceiver(new NetWorkReceiver(), intentFilter);
        Log.d("NetWorkReceiver", "sInit");
    }

    /**
     * Null until the first broadcast arrives, and shared by every registered receiver.
     */
    public static NetType netType;

    public static NetType getNetType() {
        return netType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // An available network of any other type leaves the previously stored value unchanged.
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            netType = NetType.NET_TYPE_UNAVAILABLE;
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = NetType.NET_TYPE_WIFI;
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            netType = NetType.NET_TYPE_MOBILE;
        }
    }

    public enum NetType {
        NET_TYPE_WIFI,
        NET_TYPE_MOBILE,
        NET_TYPE_UNAVAILABLE;
    }

}
