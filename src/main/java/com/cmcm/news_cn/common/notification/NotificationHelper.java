/*
 * Posts the reward notification and keeps the last one built, so that refresh can post it again
 * unchanged. showRewardNotification stores the system manager and the built notification in static
 * fields. refresh does nothing until showRewardNotification has run at least once in the process.
 */
package com.cmcm.news_cn.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cmcm.news_cn.R;

/**
 * The leave-time reward notification: a title, a text and a progress bar out of 100, kept ongoing
 * until every reward is claimed. Tapping it opens the app.
 */
public class NotificationHelper {
    /**
     * Every post uses this one id, so each new call replaces the shown notification rather than
     * adding another.
     */
    private static final int REWARD_NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "leave_reward";
    private static NotificationManager manager;
    private static Notification lastNotification;

    public static void showRewardNotification(Context context, String title, String content, int progress, boolean finished) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a notification needs a channel; the channel is created again
            // on every call under the same id.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.img_1)
                .setContentTitle(title)
                .setContentText(content)
                .setProgress(100, progress, false)
                .setOngoing(!finished)
                .setAutoCancel(finished);
        // Without a launch intent for the package, the notification is posted with no tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls;
            // FLAG_IMMUTABLE is required when targeting Android 12 and later.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        lastNotification = builder.build();
        manager.notify(REWARD_NOTIFICATION_ID, lastNotification);
    }

    /**
     * Posts the last reward notification again.
     */
    public static void refresh() {
        // Both fields are null until the first showRewardNotification call.
        if (manager != null && lastNotification != null) {
            manager.notify(REWARD_NOTIFICATION_ID, lastNotification);
        }
    }
}
