/*
 * Starts activities for installed apps and reads app facts, passing package lookups to
 * PackageUtils. Every start goes through start, which adds NEW_TASK and turns any failure into
 * false. A deeplink that no activity in the package takes falls back to the app's launcher.
 */
package com.cmcm.ad.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import android.util.Log;
import com.cmcm.download.util.PackageUtils;

/**
 * Opens installed apps, by their launcher or by a deeplink, and names them.
 */
public class AppOpener {

    private static final String TAG = "AppOpener";

    /**
     * Drops the result of launchApp, so callers cannot tell whether the app opened.
     */
    public static void openApp(Context context, String packageName) {
        launchApp(context, packageName);
    }

    public static boolean launchApp(Context context, String packageName) {
        Intent intent = PackageUtils.getLaunchIntent(context, packageName);
        // No launch intent (app missing or without a launcher activity) gives false without trying
        // to start anything.
        return intent != null && start(context, intent);
    }

    /**
     * Opens the deeplink in the app; launches the app when nothing takes the link.
     */
    public static void openDeeplink(Context context, String packageName, String deeplink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        // Restricts the link to that package, so no other app can take it.
        intent.setPackage(packageName);
        if (!start(context, intent)) {
            launchApp(context, packageName);
        }
    }

    /**
     * The app's label, or the package name when it is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        return PackageUtils.getAppLabel(context, packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return PackageUtils.isPackageInstalled(context, packageName);
    }

    /**
     * The app's version code, or 0 when it is not installed.
     */
    public static int getAppVersion(Context context, String packageName) {
        return PackageUtils.getVersionCode(context, packageName);
    }

    private static boolean start(Context context, Intent intent) {
        // NEW_TASK lets the start work from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + intent + ": " + e);
            return false;
        }
    }
}
