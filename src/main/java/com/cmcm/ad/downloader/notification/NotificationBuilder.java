/*
 * Builds two download notifications: one showing a single download's progress and one summarising
 * several downloads. Each method registers the download channel on Android O and later, gets a
 * base notification from NotificationHelper, then fills the text views of its contentView.
 */
package com.cmcm.ad.downloader.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.cmcm.ad.R;

import java.util.List;

public class NotificationBuilder {

    public static Notification buildProgressNotification(Context context, String downloadFileName, int progress,String downloadSpeed) {

        // Android keeps the first importance given to an existing channel id, so whichever of this
        // LOW call or the HIGH call in buildMultiNotification registers download first decides the
        // channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context,"download","下载",NotificationManager.IMPORTANCE_LOW);
        }

        Notification noti = NotificationHelper.createDownloadProgressNotification(context,downloadFileName, progress,downloadSpeed);

        noti.contentView.setViewVisibility(R.id.tv_progress, View.VISIBLE);
        noti.contentView.setViewVisibility(R.id.tv_detail, View.GONE);
        // The bar has a fixed maximum of 100, so progress is a percentage: for 42 the bar sits at
        // 42 of 100 and tv_progress shows 42%.
        noti.contentView.setProgressBar(R.id.downprogressBar, 100, progress, false);
        noti.contentView.setTextViewText(R.id.tv_progress, progress + "%");
        noti.contentView.setTextViewText(R.id.tv_time_top, downloadSpeed);

        String title = context.getResources().getString(R.string.market_app_downloading,
                downloadFileName);

        noti.contentView.setTextViewText(R.id.appname, title);
        noti.tickerText = title;
        return noti;

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createChannel(Context context, String id, String name, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
    }

    public static Notification buildMultiNotification(Context context, int totolTaskNum, List<String> titles) {
        // Returns null when there is nothing to list.
        if (context == null || titles == null || titles.size() == 0) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context,"download","下载",NotificationManager.IMPORTANCE_HIGH);
        }
        StringBuilder filenamesb = new StringBuilder();
        for (String name : titles) {
            filenamesb.append(name).append('、');
        }

        Resources res = context.getResources();

        String title = res.getString(R.string.market_sjk_mutli_download_title, totolTaskNum);
        // Titles are joined with '、' and the trailing separator is dropped: [A, B] builds A、B、 and
        // becomes A、B. The empty-list check above keeps the buffer at least two characters long.
        String content = res.getString(R.string.market_sjk_mutli_download_content, filenamesb.subSequence(0, filenamesb.length() - 1));// 末尾去掉‘、’

        Notification noti = NotificationHelper.createColoredAppNotification(context,title, content);

        noti.tickerText = title;
        noti.contentView.setTextViewText(R.id.appname, title);
        noti.contentView.setTextViewText(R.id.tv_detail, content);
        return noti;
    }
}
