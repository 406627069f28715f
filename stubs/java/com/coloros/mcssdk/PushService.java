package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

/**
 * Stand-in for the OPPO push SDK's service base (com.coloros.mcssdk.PushService), a vendor jar that no
 * registry serves. The push service delivers by starting the app's subclass with {@link #EXTRA_TYPE}
 * ("command", "app" or "spt_data") and {@link #EXTRA_CONTENT}; the matching processMessage gets it.
 */
public class PushService extends Service {
    public static final String EXTRA_TYPE = "oppo_push_type";
    public static final String EXTRA_CONTENT = "oppo_push_content";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String type = intent.getStringExtra(EXTRA_TYPE);
            String content = intent.getStringExtra(EXTRA_CONTENT);
            if ("command".equals(type)) {
                processMessage(this, new CommandMessage(content));
            } else if ("app".equals(type)) {
                processMessage(this, new AppMessage(content));
            } else if ("spt_data".equals(type)) {
                processMessage(this, new SptDataMessage(content));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, CommandMessage message) {
    }

    public void processMessage(Context context, AppMessage message) {
    }

    public void processMessage(Context context, SptDataMessage message) {
    }
}
