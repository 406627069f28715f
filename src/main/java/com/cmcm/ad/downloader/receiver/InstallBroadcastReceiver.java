/*
 * Filters install broadcasts and forwards the installed package's name to the download manager.
 */
package com.cmcm.ad.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cmcm.ad.downloader.DownloadManager2;

/**
 * Hears app installs (ACTION_PACKAGE_ADDED, registered by AdSdkImpl) and hands the package to
 * DownloadManager2.onDownloadFinished, which opens the app and sends the install reports.
 */
public class InstallBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // Other actions, and intents without data, are ignored. The data is a package: URI whose
        // scheme-specific part is the package name; for example, package:com.example.app gives
        // com.example.app.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || data == null) {
            return;
        }
        // Passes the application context, which outlives this single receiver call.
        DownloadManager2.getInstance().onDownloadFinished(context.getApplicationContext(), data.getSchemeSpecificPart());
    }
}
