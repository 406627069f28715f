/*
 * Static front for NotificationBuilder that supplies the host context taken from ServiceLocator,
 * so callers pass only the file name, progress and speed, or the task count and titles.
 */
package com.cmcm.ad.downloader;

import android.app.Notification;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.downloader.notification.NotificationBuilder;

import java.util.List;

public class DownloadNotifier {

    public static Notification buildProgressNotification(String downloadFileName, int progress,String downloadSpeed) {
        return NotificationBuilder.buildProgressNotification(ServiceLocator.getAdSdk().getHostInfo().getContext(), downloadFileName, progress,downloadSpeed);
    }

    public static Notification buildMultiNotification(int totalTaskNum, List<String> titles) {
        return NotificationBuilder.buildMultiNotification(ServiceLocator.getAdSdk().getHostInfo().getContext(), totalTaskNum, titles);
    }

    public static void init() {
    }

    private static void printError(Throwable t) {
        t.printStackTrace();
    }
}
