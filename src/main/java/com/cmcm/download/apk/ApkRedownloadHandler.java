/*
 * Answers a completed APK download by submitting a new DownloadRequest for the same key, title and
 * size. canHandle checks only the completed state and an ".apk" path; unlike ApkInstallHandler, it
 * does not require the file to exist. handle does not recheck the state, so it relies on the
 * caller having asked canHandle first.
 */
package com.cmcm.download.apk;

import android.text.TextUtils;

import com.cmcm.download.request.DownloadRequest;
import com.cmcm.download.framework.DownloadHandler;
import com.cmcm.download.task.DownloadState;
import com.cmcm.download.util.DownloadHelper;

public class ApkRedownloadHandler implements DownloadHandler {

    @Override
    public boolean canHandle(DownloadState state) {
        if (state.getState() != DownloadState.STATE_COMPLETED) {
            return false;
        }

        final String path = state.getFilePath();
        return !TextUtils.isEmpty(path) && ApkInstallHandler.isApkPath(path);
    }

    @Override
    public void handle(DownloadState state) {
        final String key = state.getFileKey();
        final String extra = state.getExtra();
        final String title = state.getTitle();
        final String path = state.getFilePath();
        // Both key and path must be present; key is what the new request is submitted under.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(path)) {
            return;
        }

        final byte sourceType = (byte) DownloadHelper.getIntFromJson(extra, "source", 0);
        new DownloadRequest().submit(key,
                title,
                (byte) 5,
                0,
                state.getTotalMegabytes(),
                (byte) 0,
                sourceType,
                (byte) 10);
    }
}
