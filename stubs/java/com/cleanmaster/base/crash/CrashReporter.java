/*
 * Stand-in for the crash-reporting SDK (not served by any registry): once initialised, it keeps
 * each uncaught exception as a crash file in the save path (channel, data version, region, thread
 * and stack trace), then hands the exception on to the handler that was there before. Only the
 * members that the app calls.
 */
package com.cleanmaster.base.crash;

import android.content.Context;

import com.cleanmaster.base.crash.report.ReportServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public enum CrashReporter {
    INSTANCE;

    private String channelId;
    private String channelIdString;
    private int dataVersion;
    private String fileSavePath;
    private Thread.UncaughtExceptionHandler previous;

    public synchronized void init(Context context, String channelId) {
        this.channelId = channelId;
        this.fileSavePath = context.getFilesDir().getAbsolutePath() + File.separator;
        if (previous == null) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this::onUncaught);
        }
    }

    public void setChannelIdString(String channelIdString) {
        this.channelIdString = channelIdString;
    }

    public void setDataVersionInt(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    private void onUncaught(Thread thread, Throwable error) {
        File file = new File(fileSavePath, "crash_" + System.currentTimeMillis() + ".txt");
        try (PrintWriter out = new PrintWriter(new FileOutputStream(file))) {
            out.println("channel=" + channelId + " channel_string=" + channelIdString
                    + " data_version=" + dataVersion + " region=" + ReportServer.Settings.getRegion());
            out.println("thread=" + thread.getName());
            error.printStackTrace(out);
        } catch (Exception ignored) {
            // The crash still goes on to the previous handler.
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
