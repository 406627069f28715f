/*
 * Sets up the crash reporter from a Context: a fixed channel id, the device country as the channel
 * string, data version 1, the CN report region, and a save path under the app's files directory.
 */
package com.cmcm.cmnews.commonlibrary;

import android.content.Context;

import com.cleanmaster.base.crash.CrashReporter;
import com.cleanmaster.base.crash.report.ReportServer;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;

import java.io.File;

public class CrashReporterInit {

    private static final String CHANNEL_ID = "78";

    /**
     * 初始化异常采集工具
     *
     */
    public static void initCrashReporter(Context context) {
        // A null Context leaves the reporter uninitialized.
        if (context == null) {
            return;
        }
        //初始化全局异常采集
        CrashReporter.INSTANCE.init(context, CHANNEL_ID);
        CrashReporter.INSTANCE.setChannelIdString(DeviceInfo.getCountry());
        CrashReporter.INSTANCE.setDataVersionInt(1);
        ReportServer.Settings.setRegion(ReportServer.Region.CN);
        CrashReporter.INSTANCE.setFileSavePath(context.getFilesDir().getAbsolutePath() + File.separator);
    }
}
