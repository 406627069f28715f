/*
 * Shows OnePixelActivity while the screen is off and broadcasts "finish activity" when it turns
 * back on. register creates one shared static receiver on first use and registers it for the
 * screen-off and screen-on actions. onReceive picks its step by the intent's action.
 */
package com.cmcm.cmnews.commonlibrary.internal.daemon.pixel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class OnePixelReceiver extends BroadcastReceiver {

    protected static OnePixelReceiver instance;

    public static void register(Context mContext) {
        if (null == instance) {
            instance = new OnePixelReceiver();
        }
        // 注册锁屏广播的Receiver
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(instance, intentFilter);
        // 注册亮屏广播Receiver
        intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        mContext.registerReceiver(instance, intentFilter);
    }

    public static void unregister(Context mContext) {
        if (null != instance) {
            // One unregister removes the receiver for both filters. instance stays set, so a later
            // register reuses it.
            mContext.unregisterReceiver(instance);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Intent onePixel = new Intent(context, OnePixelActivity.class);
            // A receiver's context need not be an Activity, and starting an activity from such a
            // context requires FLAG_ACTIVITY_NEW_TASK.
            onePixel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(onePixel);
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            context.sendBroadcast(new Intent("finish activity"));
        }
    }
}
