/*
 * A lazily made singleton around one LocalBroadcastManager; register, unregister and send pass
 * straight through, so receivers and intents stay inside the process.
 */
package com.cmcm.ad.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcasts inside the app's own process, through the support library's LocalBroadcastManager.
 */
public class LocalBroadcastHelper {
    private static LocalBroadcastHelper sInstance;
    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(Context context) {
        // It keeps the application context, so the singleton does not hold the first caller's
        // activity or service.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        // Only the first call's context is used; the context of any later call is ignored.
        if (sInstance == null) {
            sInstance = new LocalBroadcastHelper(context);
        }
        return sInstance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * True when at least one registered receiver matched the intent.
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
