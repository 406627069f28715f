/*
 * A base for broadcast receivers. Subclasses must implement the foreground handler and may add a
 * background one; both get the same context and intent.
 */
package com.cmcm.ad.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * A receiver that handles each broadcast twice: onReceiveInter on the thread it arrives on (the main
 * thread), then onReceiveInterAsync on a background thread.
 */
public abstract class CMBaseReceiver extends BroadcastReceiver {

    public abstract void onReceiveInter(Context context, Intent intent);

    /**
     * Nothing to do in the background unless a subclass has something.
     */
    public void onReceiveInterAsync(Context context, Intent intent) {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The foreground handler finishes before the background one is queued, so the background
        // part sees whatever state it left. The background part may still run after onReceive has
        // returned.
        onReceiveInter(context, intent);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                onReceiveInterAsync(context, intent);
            }
        });
    }
}
