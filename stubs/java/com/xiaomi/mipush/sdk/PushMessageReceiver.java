package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for MiPush's receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver), a vendor jar that
 * no registry serves. The push service delivers by broadcasting {@link #ACTION} to the app with
 * {@link #EXTRA_TYPE} ("command", "click", "through" or "arrived") and {@link #EXTRA_MESSAGE} (an o for
 * a command, else a p); the matching callback gets it: a(context, o) a command result, a(context, p)
 * a notification click, b(context, p) a pass-through message, c(context, p) a notification shown.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "mipush_type";
    public static final String EXTRA_MESSAGE = "mipush_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if ("command".equals(type)) {
            a(context, (o) message);
        } else if ("click".equals(type)) {
            a(context, (p) message);
        } else if ("through".equals(type)) {
            b(context, (p) message);
        } else if ("arrived".equals(type)) {
            c(context, (p) message);
        }
    }

    public void a(Context context, o commandMessage) {
    }

    public void a(Context context, p message) {
    }

    public void b(Context context, p message) {
    }

    public void c(Context context, p message) {
    }
}
