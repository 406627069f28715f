/*
 * Static ROM checks: the manufacturer, the API level, and whether a given activity can be resolved
 * on the device.
 */
package com.cmcm.cmnews.commonlibrary.internal.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * ROM checks for the notification-switch dialog: which settings page an OPPO phone offers.
 */
public class RomUtils {

    public static boolean isOppo() {
        // The comparison ignores case, so any casing of the manufacturer name matches.
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean hasOppoNotificationCenter() {
        Intent intent = new Intent();
        intent.setClassName("com.oppo.notification.center", "com.oppo.notification.center.NotificationCenterActivity");
        // False when AppInfoHelper has no context, or when no installed activity matches the
        // explicit component.
        return checkIntent(AppInfoHelper.getContext(), intent);
    }

    /**
     * From Android 8 the notification switches sit on the app's details page.
     */
    public static boolean useAppDetailsSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean checkIntent(Context context, Intent intent) {
        // resolveActivity with no flags returns null when nothing can handle the intent.
        return context != null && context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
