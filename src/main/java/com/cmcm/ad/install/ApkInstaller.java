/*
 * Starts the system package installer for an APK file, with a separate step that opens the
 * install-permission setting on Android 8 and later. Both steps start activities from any context
 * and log, rather than throw, when no activity handles the intent.
 */
package com.cmcm.ad.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import android.util.Log;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer, through the app's FileProvider.
 */
public class ApkInstaller {

    private static final String TAG = "ApkInstaller";

    /**
     * On Android 8 and later an app may start installs only once the user allows it: until then
     * this opens that setting for the app.
     */
    public static void prepare(Context context, String packageName) {
        // Returns at once below API 26, or when the user has already allowed installs from this
        // app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls()) {
            return;
        }
        // Opens the setting for this app, named by a package: URI built from the context's package
        // name.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is needed because the context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "no install permission screen: " + e);
        }
    }

    public static void install(Context context, String filePath, String packageName) {
        // The authority is this app's package name plus ".fileprovider", which must match the
        // provider declared in the manifest; getUriForFile throws IllegalArgumentException for a
        // file outside the provider's configured paths, and that exception is outside the try
        // below.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; passing a file: URI instead
        // would throw on Android 7 and later.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "installer not started for " + packageName + ": " + e);
        }
    }
}
