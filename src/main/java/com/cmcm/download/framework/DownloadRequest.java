/*
 * Holds the settings of a download to add and derives its task id from the URL. getTaskId and
 * taskIdOf give the same id, which the dispatcher uses to find listeners by task id.
 */
package com.cmcm.download.framework;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * A download to add: the URL and how to keep it. Its task id is the MD5 of the URL.
 */
public class DownloadRequest {

    private final String url;
    private String fileName;
    private boolean resumable;
    private boolean showNotify;
    private String extra;
    /**
     * A request is enabled unless set otherwise; the other flags start false.
     */
    private boolean enabled = true;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    public boolean isShowNotify() {
        return showNotify;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTaskId() {
        return taskIdOf(url);
    }

    public static String taskIdOf(String url) {
        if (url == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // Signum 1 keeps the digest positive and %032x pads leading zeros, so the id is always
            // 32 hex digits. For example, a digest starting with byte 0x05 gives "05…" rather than
            // "5…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // A missing MD5 or UTF-8 support yields null, the same as a null URL.
            return null;
        }
    }
}
