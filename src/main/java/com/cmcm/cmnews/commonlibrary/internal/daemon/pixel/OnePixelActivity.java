/*
 * Shows a one-pixel window while the screen is off and closes itself on a broadcast; the close
 * receiver lives exactly as long as the activity, from onCreate to onDestroy.
 */
package com.cmcm.cmnews.commonlibrary.internal.daemon.pixel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A 1x1 pixel window in the top-left corner that OnePixelReceiver opens when the screen turns off,
 * so the process keeps a visible activity; it finishes on the "finish activity" broadcast sent when
 * the screen turns on.
 */
public class OnePixelActivity extends Activity {

    /**
     * Any intent that matches the filter finishes the activity; the intent's contents are never
     * read.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Gravity pins the window to the top-left, so the zero x and y offsets below measure from
        // that corner.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // The action string must match the sender's exactly, or the window never closes.
        registerReceiver(finishReceiver, new IntentFilter("finish activity"));
    }

    @Override
    protected void onDestroy() {
        // Must pair with the registration in onCreate, because unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
