/*
 * Extends DownloadState with ad fields; the state code and file key live in the base class. The
 * package name is the base class's file key, so a task's key is the app's package. fill sets the
 * URI through withUri, plus source and data; posId and appSize have their own setters.
 */
package com.cmcm.ad.api.download.task;

import android.net.Uri;

import com.cmcm.download.task.DownloadState;

/**
 * A download state as the ad side sees it (state 0 start, 1/2 downloading, 3 downloaded, 4/7
 * paused, 5 failed, 8 installed), with the ad's placement, app size, source and data.
 */
public class AdEvent extends DownloadState {
    private String posId;
    private long appSize;
    private int source;
    private Object data;

    public AdEvent() {
        // Starts in the base class's STATE_NONE until a state is given.
        super(STATE_NONE);
    }

    public AdEvent(int state) {
        super(state);
    }

    public String getPackageName() {
        return getFileKey();
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public int getSource() {
        return source;
    }

    public Object getData() {
        return data;
    }

    public void fill(Uri uri, int source, Object data) {
        withUri(uri);
        this.source = source;
        this.data = data;
    }
}
