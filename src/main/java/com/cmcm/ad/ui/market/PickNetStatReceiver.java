/*
 * Turns Wi-Fi state and connectivity broadcasts into listener calls. Wi-Fi enabled or disabled
 * maps to onWifiOn or onWifiOff; a connectivity change looks up the active network and maps it to
 * connected, changed or connecting. The last connected network type is remembered across
 * broadcasts to tell a reconnection from a switch of type. Only these two actions are handled, and
 * nothing happens until setListener has been called.
 */
package com.cmcm.ad.ui.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Tells its listener of Wi-Fi being switched on or off and of the connection being made, being
 * made anew or changing.
 */
public class PickNetStatReceiver extends BroadcastReceiver {
    private NetStatListener listener;
    /**
     * -1 means no connected network has been seen yet; it is not reset when the connection drops.
     */
    private int lastType = -1;

    public interface NetStatListener {
        void onWifiOn();

        void onWifiOff();

        void onConnecting();

        void onConnected();

        void onNetworkChanged();
    }

    /**
     * The context is not kept or used.
     */
    public PickNetStatReceiver(Context context) {
    }

    public void setListener(NetStatListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener the broadcast is dropped, not queued, so events before setListener
        // are lost.
        if (listener == null || intent == null) {
            return;
        }
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The enabling, disabling and unknown states call nothing.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                listener.onWifiOn();
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                listener.onWifiOff();
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // With no active network (for example all links down) nothing is told.
            if (info == null) {
                return;
            }
            if (info.isConnected()) {
                // Example: first connection on Wi-Fi gives onConnected and stores its type; a
                // later connection on mobile gives onNetworkChanged; another Wi-Fi-to-Wi-Fi
                // reconnection gives onConnected.
                if (lastType != -1 && lastType != info.getType()) {
                    listener.onNetworkChanged();
                } else {
                    listener.onConnected();
                }
                lastType = info.getType();
            } else if (info.isConnectedOrConnecting()) {
                listener.onConnecting();
            }
        }
    }
}
