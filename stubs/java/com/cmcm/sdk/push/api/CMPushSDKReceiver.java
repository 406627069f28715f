package com.cmcm.sdk.push.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the CM push SDK's receiver base (com.cmcm.sdk.push.api.CMPushSDKReceiver): the app
 * registers a subclass for {@link PushDispatcher#ACTION}; each event that PushDispatcher broadcasts is
 * handed to the matching callback.
 */
public abstract class CMPushSDKReceiver extends BroadcastReceiver {

    public abstract void onCommandResult(Context context, PushMessageData data);

    public abstract void onReceiveNotification(Context context, CMPushSDKMessage message);

    public abstract void onRegister(Context context, CMPushSDKMessage message);

    public abstract void onReceiveThroughMessage(Context context, CMPushSDKMessage message);

    public abstract void onNotificationClick(Context context, CMPushSDKMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(PushDispatcher.EXTRA_TYPE);
        Object message = intent.getSerializableExtra(PushDispatcher.EXTRA_MESSAGE);
        if (PushDispatcher.TYPE_COMMAND.equals(type)) {
            onCommandResult(context, (PushMessageData) message);
        } else if (PushDispatcher.TYPE_REGISTER.equals(type)) {
            onRegister(context, (CMPushSDKMessage) message);
        } else if (PushDispatcher.TYPE_NOTIFICATION.equals(type)) {
            onReceiveNotification(context, (CMPushSDKMessage) message);
        } else if (PushDispatcher.TYPE_CLICK.equals(type)) {
            onNotificationClick(context, (CMPushSDKMessage) message);
        } else if (PushDispatcher.TYPE_THROUGH.equals(type)) {
            onReceiveThroughMessage(context, (CMPushSDKMessage) message);
        }
    }
}
