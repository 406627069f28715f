/*
 * Relays plugin update broadcasts to registered listeners. For an intent whose action equals the
 * plugin update action, onReceive reads the "status" and "name" extras and calls the matching
 * callback on each listener added through addListener.
 */
package com.cm.gags.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PluginUpdateReceiver extends BroadcastReceiver {

    private static PluginUpdateReceiver instance;

    /**
     * Static, so it is shared by every receiver instance. Listeners are called in the order they
     * were added, and nothing here removes them.
     */
    private static List<PluginUpdateListener> listeners = new ArrayList<PluginUpdateListener>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getAction().equals(PluginConstants.pluginUpdateAction)) {
            String status = intent.getStringExtra("status");
            String name = intent.getStringExtra("name");
            for (PluginUpdateListener listener : listeners) {
                // A status equal to none of the three constants is ignored. Installs are reported
                // with zero for both numeric arguments.
                if (PluginConstants.successAction.equals(status)) {
                    listener.onPluginInstalled(name, 0, 0);
                }
                else if (PluginConstants.failureAction.equals(status)) {
                    listener.onPluginFailed(name);
                }
                else if (PluginConstants.progressAction.equals(status)) {
                    listener.onPluginDownloading(name);
                }
            }
        }
    }

    public static void addListener(PluginUpdateListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }
}
