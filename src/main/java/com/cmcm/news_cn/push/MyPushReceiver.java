/*
 * Receives callbacks from the CM push SDK. Registration stores the SDK's registration id in the
 * static regId, where other code in the process can read it, and a notification click opens
 * SplashActivity. The remaining callbacks only log or do nothing.
 */
package com.cmcm.news_cn.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cmcm.news_cn.SplashActivity;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.api.CMPushSDKReceiver;
import com.cmcm.sdk.push.api.PushMessageData;

public class MyPushReceiver extends CMPushSDKReceiver {

    /**
     * Set only in onRegister, so it is null until the SDK has registered in this process.
     */
    public static String regId;
    @Override
    public void onCommandResult(Context context, PushMessageData pushMessageData) {

    }

    @Override
    public void onReceiveNotification(Context context, CMPushSDKMessage cmPushSDKMessage) {
        Log.i("lw", "onReceiveNotification: ");
    }

    @Override
    public void onRegister(Context context, CMPushSDKMessage cmPushSDKMessage) {
         regId = cmPushSDKMessage.getRegId();
        Log.i("lw", "onRegister: brand = " + cmPushSDKMessage.getBrand() + "  regId = " + regId);
    }

    @Override
    public void onReceiveThroughMessage(Context context, CMPushSDKMessage cmPushSDKMessage) {
    }

    /**
     * The message content is not read, so every click opens the splash screen whatever its
     * payload. A null context skips the launch.
     */
    private void handleReceiveMessage(Context context, CMPushSDKMessage cmPushSDKMessage) {
        if (context == null) {
            return;
        }
        Intent splashIntent = new Intent(context, SplashActivity.class);
        // a receiver's context has no task to start into
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(splashIntent);
    }

    @Override
    public void onNotificationClick(Context context, CMPushSDKMessage cmPushSDKMessage) {
        handleReceiveMessage(context, cmPushSDKMessage);
    }
}
