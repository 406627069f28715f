/*
 * Handles a completed download by opening the APK it saved. canHandle and handle run the same
 * checks in the same order: state completed, non-empty path and key, an ".apk" path, and a file
 * that exists on disk. Because handle repeats them, calling it without canHandle, or after the
 * file is gone, does nothing. When every check passes, handle reads a "source" number from the
 * extra JSON and passes it with the path, key and title to DownloadManager2.openDownloadedFile.
 */
package com.cmcm.download.apk;

import android.text.TextUtils;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.framework.DownloadHandler;
import com.cmcm.download.task.DownloadState;
import com.cmcm.download.util.DownloadHelper;

import java.io.File;

public class ApkInstallHandler implements DownloadHandler {

    @Override
    public boolean canHandle(DownloadState state) {
        if (state.getState() != DownloadState.STATE_COMPLETED) {
            return false;
        }

        final String path = state.getFilePath();
        final String key = state.getFileKey();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(key)) {
            return false;
        }

        if (!isApkPath(path)) {
            return false;
        }
        // The file-system check runs after the string checks, so an empty or non-APK path never
        // reaches the disk.
        if (!new File(path).exists()) {
            return false;
        }

        return true;
    }

    @Override
    public void handle(DownloadState state) {
        if (state.getState() != DownloadState.STATE_COMPLETED) {
            return;
        }

        final String path = state.getFilePath();
        final String key = state.getFileKey();
        final String title = state.getTitle();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(key)) {
            return;
        }

        if (!isApkPath(path)) {
            return;
        }
        if (!new File(path).exists()) {
            return;
        }

        final String extra = state.getExtra();
        // 0 is the default given to the helper for "source"; the cast keeps only the low 8 bits,
        // so 300 becomes 44.
        final byte sourceType = (byte) DownloadHelper.getIntFromJson(extra, "source", 0);
        DownloadManager2.openDownloadedFile(DownloadManager2.getInstance().getContext(), state.getFilePath(),
                key, title, sourceType, (byte) 10);
    }

    public static boolean isApkPath(final String path) {
        // The suffix match is case-sensitive: "a.apk" passes, "a.APK" fails.
        return !TextUtils.isEmpty(path) && path.endsWith(".apk");
    }
}
