package com.cmcm.sdk.push.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.sdk.log.SdkLog;

/**
 * Stand-in for the CM push SDK's dispatcher (com.cmcm.sdk.push.api.PushDispatcher), which no registry
 * serves. The vendor receivers hand it what their push service delivered; it keeps the latest push
 * token and broadcasts each event inside the app ({@link #ACTION}), where the app's CMPushSDKReceiver
 * gets it: a(context, token, extras, brand) a registration, a(context, data) a command result,
 * a(context, content, extras, message, brand) a shown notification, a(context, extras, message) a
 * notification click, b(context, extras, message) a pass-through message.
 */
public class PushDispatcher {
    public static final String ACTION = "com.cmcm.sdk.push.action.RECEIVE";
    static final String EXTRA_TYPE = "cm_push_type";
    static final String EXTRA_MESSAGE = "cm_push_message";
    static final String TYPE_REGISTER = "register";
    static final String TYPE_COMMAND = "command";
    static final String TYPE_NOTIFICATION = "notification";
    static final String TYPE_CLICK = "click";
    static final String TYPE_THROUGH = "through";
    private static final String PREFS = "cm_push_sdk";
    private static final PushDispatcher INSTANCE = new PushDispatcher();

    public static PushDispatcher a() {
        return INSTANCE;
    }

    String regId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("reg_id", "");
    }

    public void a(Context context, String token, Bundle extras, String brand) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("reg_id", token).putString("brand", brand).apply();
        CMPushSDKMessage message = new CMPushSDKMessage();
        message.setRegId(token);
        message.a(brand);
        send(context, TYPE_REGISTER, message);
    }

    public void a(Context context, PushMessageData data) {
        send(context, TYPE_COMMAND, data);
    }

    public void a(Context context, String content, Bundle extras, CMPushSDKMessage message, String brand) {
        message.b(content);
        message.a(brand);
        send(context, TYPE_NOTIFICATION, message);
    }

    public void a(Context context, Bundle extras, CMPushSDKMessage message) {
        send(context, TYPE_CLICK, message);
    }

    public void b(Context context, Bundle extras, CMPushSDKMessage message) {
        send(context, TYPE_THROUGH, message);
    }

    private void send(Context context, String type, java.io.Serializable message) {
        SdkLog.b("dispatch " + type);
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
