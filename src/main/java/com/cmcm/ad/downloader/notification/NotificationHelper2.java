/*
 * Shows and cancels notifications through the host context's NotificationManager, and builds the
 * PendingIntent that opens the download manager screen. Two fixed ids are declared, one for
 * downloading notifications and one for finished ones.
 */
package com.cmcm.ad.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cmcm.ad.ServiceLocator;

public class NotificationHelper2 {

    public static final int NOTIFY_ID_DOWNLOADING = 3333;
    public static final int NOTIFY_ID_FINISHED = 4444;

    private static final String DOWNLOAD_ACTIVITY = "com.cleanmaster.adplugin.download.ui.AppDownloadManagerActivity";

    public static PendingIntent getDownloadPendingIntent() {
        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();

        Intent intent = new Intent();
        intent.setClassName(context, DOWNLOAD_ACTIVITY);
        intent.putExtra("from", "DownloadingNotification");
        // SINGLE_TOP with CLEAR_TOP reuses an existing copy of the screen in its task instead of
        // stacking another. Request code 0 with FLAG_UPDATE_CURRENT makes every call return the
        // same PendingIntent with its extras refreshed.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static boolean notify(Notification notification, final int notificationId) {
        if (notification == null) {
            return false;
        }

        NotificationManager nm = (NotificationManager) ServiceLocator.getAdSdk().getHostInfo().getContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return false;
        }

        // Below API level 14, a notification without a contentIntent is given one built from an
        // empty Intent before it is posted.
        if (Build.VERSION.SDK_INT < 14 && notification.contentIntent == null) {
            notification.contentIntent = PendingIntent.getActivity(ServiceLocator.getAdSdk().getHostInfo().getContext(), 0,
                    new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // An exception from notify is swallowed, so true means only that a notification and a
        // manager were present, not that the notification was shown.
        try {
            nm.notify(notificationId, notification);
        } catch (Exception e) {
        }
        return true;
    }

    public static boolean cancel(int notificationId) {
        NotificationManager nm = (NotificationManager) ServiceLocator.getAdSdk().getHostInfo().getContext().getSystemService(
                Context.NOTIFICATION_SERVICE);

        if (nm != null) {
            try {
                nm.cancel(notificationId);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
