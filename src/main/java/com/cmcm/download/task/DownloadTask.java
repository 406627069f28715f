/*
 * Plain record of one stored download task with public fields, plus helpers that work out timing
 * and eligibility from those fields. getNextRetryTime uses retryDelayMs when it is positive, and
 * otherwise a doubling backoff with per-task jitter. shouldRetryNow and canResume map controlFlag
 * and the numeric state to yes or no. isAutoResumable defers to DownloadDatabase.isResumableState
 * and also requires priority 1.
 */
package com.cmcm.download.task;

import android.os.SystemClock;

import com.cmcm.download.db.DownloadDatabase;

import java.util.Random;

public class DownloadTask {

    /**
     * Seeded from uptime and shared by all tasks to pick their jitter.
     */
    public static Random RANDOM = new Random(SystemClock.uptimeMillis());

    public int taskNumber;
    public String fileName;
    public boolean allowMobile;
    public String url;
    public String extraInfo;
    public String savePath;
    public String title;
    public String mimeType;
    public int downloadType;
    public int priority;
    public int controlFlag;
    public int state;
    public int retryCount;
    public int retryDelayMs;
    public int errorCode;
    public long lastTryTime;
    public String localPath;
    public String eTag;
    public String lastModified;
    public String appName;
    public String pkgName;
    public String appVersion;
    public long createTime;
    public long finishTime;
    public String fileKey;
    public boolean notifyEnabled;
    /**
     * Not a constructor parameter; the full constructor draws it, and the empty constructor leaves
     * it at 0.
     */
    public int jitter;
    public String userAgent;
    public boolean visible;
    public boolean silent;

    /**
     * volatile makes a write on one thread visible to reads on other threads.
     */
    public volatile boolean stopped;
    public boolean cancelled;

    public DownloadTask() {
    }

    public DownloadTask(int taskNumber, String fileName, boolean allowMobile, String url, String extraInfo,
                        String savePath,
                        String title, String mimeType, int downloadType, int priority, int controlFlag,
                        int state, int retryCount, int retryDelayMs, int errorCode, long lastTryTime,
                        String localPath, String eTag, String lastModified, String appName, String pkgName,
                        String appVersion, long createTime, long finishTime, String fileKey,
                        boolean notifyEnabled, String userAgent, boolean visible, boolean silent) {
        this.taskNumber = taskNumber;
        this.fileName = fileName;
        this.allowMobile = allowMobile;
        this.url = url;
        this.extraInfo = extraInfo;
        this.savePath = savePath;
        this.title = title;
        this.mimeType = mimeType;
        this.downloadType = downloadType;
        this.priority = priority;
        this.controlFlag = controlFlag;
        this.state = state;
        this.retryCount = retryCount;
        this.retryDelayMs = retryDelayMs;
        this.errorCode = errorCode;
        this.lastTryTime = lastTryTime;
        this.localPath = localPath;
        this.eTag = eTag;
        this.lastModified = lastModified;
        this.appName = appName;
        this.pkgName = pkgName;
        this.appVersion = appVersion;
        this.createTime = createTime;
        this.finishTime = finishTime;
        this.fileKey = fileKey;
        this.notifyEnabled = notifyEnabled;
        // nextInt(1001) yields 0 to 1000 inclusive, so tasks built together get different backoff
        // delays.
        this.jitter = RANDOM.nextInt(1001);
        this.userAgent = userAgent;
        this.visible = visible;
        this.silent = silent;
    }

    public void checkInstallable() {
        if (this.fileName.endsWith("apk")) {
            "application/vnd.android.package-archive".equals(this.mimeType);
        }

    }

    public long getNextRetryTime() {
        // Without an explicit delay, jitter 200 and retryCount 3 give (1000+200)*30*4 = 144,000 ms
        // after lastTryTime. A retryCount of 0 or 1 uses a factor of 1, which gives 30,000 to
        // 60,000 ms.
        return this.retryDelayMs > 0
                ? this.lastTryTime + (long) this.retryDelayMs
                : this.lastTryTime + (long) ((1000 + this.jitter) * 30 * (1 << Math.max(this.retryCount - 1, 0)));
    }

    public boolean shouldRetryNow(long now) {
        // A controlFlag of 1 refuses before the state is looked at.
        if (this.controlFlag == 1) {
            return false;
        } else if (this.state == 0) {
            return true;
        } else if (this.state == 190) {
            return true;
        } else if (this.state != 192 && this.state != 194) {
            return this.state == 193;
        } else {
            return true;
        }
    }

    public boolean canResume(long now) {
        if (this.controlFlag == 1) {
            return false;
        } else if (this.state == 200) {
            return false;
        } else if (this.state == 0) {
            return true;
        } else if (this.state == 190) {
            return true;
        } else {
            return this.state == 193;
        }
    }

    public boolean isAutoResumable() {
        // Needs both a state that DownloadDatabase treats as resumable and a priority of 1.
        return !DownloadDatabase.isResumableState(this.state) ? false : this.priority == 1;
    }

    public boolean shouldShowNotify(boolean visible, boolean silent) {
        if (!visible) {
            return false;
        } else {
            // The arguments are used, not the fields of the same names: a hidden task never
            // notifies, and a visible one notifies unless it is downloadType 3 and silent.
            return this.downloadType != 3 ? true : !silent;
        }
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
