/*
 * Mutable snapshot of one download, passed to the handlers and the retry code: its state code,
 * file path, key, URL, title and extra JSON, plus byte progress. The progress helpers derive
 * percent and MB text from loaded and total bytes and fall back to zero forms when the total is
 * zero or less. updateSpeed turns successive loaded-byte readings into a speed text. The with
 * methods set several fields and return this, so calls can be chained.
 */
package com.cmcm.download.task;

import android.net.Uri;

import java.text.DecimalFormat;
import java.util.Locale;

public class DownloadState {
    /**
     * The handlers key off these codes: STATE_CANCELED sends a download to the retry queue, and
     * STATE_COMPLETED drives both APK handlers.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_CANCELED = 5;
    public static final int STATE_RUNNING = 6;
    public static final int STATE_DELETED = 7;
    public static final int STATE_UNKNOWN = 8;

    /**
     * Always two decimal places, so 1.5 formats as "1.50"; one instance is shared by every
     * DownloadState.
     */
    public static DecimalFormat SPEED_FORMAT = new DecimalFormat("#.00");

    private Uri uri;
    private long totalBytes;
    private long loadedBytes;
    private String filePath;
    private int errorCode;

    private String speedText;
    private long lastSpeedTime;
    private long lastSpeedBytes;

    private int state;
    private String title;
    private String fileKey;
    private String url;
    private String extra;
    private boolean showNotify;
    /**
     * These public fields are left out of equals, hashCode and toString.
     */
    public boolean enabled = true;
    public int retryCount = 0;
    public String message = "";

    public DownloadState(int state) {
        this.state = state;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setLoadedBytes(long loadedBytes) {
        this.loadedBytes = loadedBytes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public int getState() {
        return state;
    }

    public void setShowNotify(boolean show) {
        showNotify = show;
    }

    public boolean isShowNotify() {
        return showNotify;
    }

    public DownloadState withUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public DownloadState withUriAndPath(Uri uri, String filePath) {
        this.uri = uri;
        this.filePath = filePath;
        return this;
    }


    public DownloadState withUriProgress(Uri uri, long loadedBytes, long totalBytes) {
        this.uri = uri;
        this.loadedBytes = loadedBytes;
        this.totalBytes = totalBytes;
        return this;
    }

    public DownloadState withErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }


    public String getFilePath() {
        return filePath;
    }

    public Uri getUri() {
        return uri;
    }

    public int getTotalMegabytes() {
        // Integer division rounds down: 5,767,168 bytes (5.5 MB) gives 5.
        return (int) (totalBytes / (1024 * 1024));
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getLoadedBytes() {
        return loadedBytes;
    }

    public int getErrorCode() {
        return errorCode;
    }


    public String getPercentText() {
        // Integer division floors the result: 512 of 2048 gives "25%", and 1 of 3 gives "33%".
        return getTotalBytes() <= 0 ? "0%" : getLoadedBytes() * 100 / getTotalBytes() + "%";
    }


    public int getPercent() {
        return getTotalBytes() <= 0 ? 0 : (int) (getLoadedBytes() * 100 / getTotalBytes());
    }


    public float getPercentFloat() {
        // Float math keeps the fraction: 1 of 3 gives about 33.33.
        return getTotalBytes() <= 0 ? 0 : (getLoadedBytes() * 100f / getTotalBytes());
    }


    public String getSizeText() {
        if (getTotalBytes() <= 0) {
            return "0MB/0MB";
        }


        float load = getLoadedBytes() / (float) (1024 * 1024);
        float total = getTotalBytes() / (float) (1024 * 1024);
        // Locale.US keeps the dot separator whatever the device locale: 1,572,864 of 3,145,728
        // bytes gives "1.50MB/3.00MB".
        return String.format(Locale.US, "%.2f", load) + "MB/" + String.format(Locale.US, "%.2f", total) + "MB";
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance never equals a DownloadState.
        if (o == null || getClass() != o.getClass()) return false;

        DownloadState that = (DownloadState) o;

        if (totalBytes != that.totalBytes) return false;
        if (loadedBytes != that.loadedBytes) return false;
        if (state != that.state) return false;
        if (errorCode != that.errorCode) return false;
        if (uri != null ? !uri.equals(that.uri) : that.uri != null) return false;
        if (filePath != null ? !filePath.equals(that.filePath) : that.filePath != null)
            return false;
        if (fileKey != null ? !fileKey.equals(that.fileKey) : that.fileKey != null) return false;
        return url != null ? url.equals(that.url) : that.url == null;

    }


    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the usual 31 multiplier; each long folds
        // its high and low halves together with XOR.
        int result = uri != null ? uri.hashCode() : 0;
        result = 31 * result + (int) (totalBytes ^ (totalBytes >>> 32));
        result = 31 * result + (int) (loadedBytes ^ (loadedBytes >>> 32));
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + state;
        result = 31 * result + errorCode;
        result = 31 * result + (fileKey != null ? fileKey.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DownloadState{" +
                "uri=" + uri +
                ", total=" + totalBytes +
                ", load=" + loadedBytes +
                ", path='" + filePath + '\'' +
                ", state=" + state +
                ", code=" + errorCode +
                ", title=" + title +
                ", fileKey='" + fileKey + '\'' +
                ", url='" + url + '\'' +
                ", extra='" + extra + '\'' +
                ", isShowNotify=" + showNotify +
                '}';
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public void setState(int state) {
        this.state = state;
    }


    public void setSpeedText(String speedText) {
        this.speedText = speedText;
    }


    public long getLastSpeedTime() {
        return lastSpeedTime;
    }


    public void setLastSpeedTime(long lastSpeedTime) {
        this.lastSpeedTime = lastSpeedTime;
    }


    public long getLastSpeedBytes() {
        return lastSpeedBytes;
    }

    public void setLastSpeedBytes(long lastSpeedBytes) {
        this.lastSpeedBytes = lastSpeedBytes;
    }

    public String getSpeedText() {
        return speedText;
    }

    public void updateSpeed(long loadedBytes) {
        final long now = System.currentTimeMillis();
        // A lastSpeedTime of 0 means no baseline yet, so the first call only records one and shows
        // "0K/s".
        if (lastSpeedTime == 0) {
            lastSpeedBytes = loadedBytes;
            lastSpeedTime = now;
            speedText = "0K/s";
            return;
        }

        final long elaspedTime = now - lastSpeedTime;
        // A call in the same millisecond, or with fewer bytes than the baseline, is ignored and
        // keeps both the old text and the old baseline.
        if (elaspedTime <= 0 || loadedBytes < lastSpeedBytes) {
            return;
        }

        // The result is in KB per second: 512,000 more bytes over 2000 ms gives 500 / 2 = 250,
        // shown as "250K/s".
        double speed = ((double) (loadedBytes - lastSpeedBytes)) / 1024D / ((double) elaspedTime / 1000D);

        lastSpeedTime = now;
        lastSpeedBytes = loadedBytes;

        StringBuffer buf = new StringBuffer();
        // Below 1 KB/s this shows "<1K/s". Above 1000 KB/s it divides by 1000, so 1500 becomes
        // "1.50M/s". In between it shows the whole KB/s.
        if (speed < 1) {
            buf.append("<1K/s");
        } else if (speed > 1000) {
            buf.append(SPEED_FORMAT.format(speed / 1000D)).append("M/s");
        } else {
            buf.append((int) speed).append("K/s");
        }
        speedText = buf.toString();
    }
}
