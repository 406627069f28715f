/*
 * Sends action rows to the default download_action table, passing the arguments to reportAction
 * unchanged.
 */
package com.cmcm.download.request;

import com.cmcm.download.report.DownloadReporter;

/**
 * The action report sent when a finished APK is handed on (ApkRedownloadHandler).
 */
public class DownloadRequest extends DownloadReporter {

    public void submit(String key, String title, byte action, int code, int sizeMb, byte result, byte source, byte page) {
        reportAction(key, title, action, code, sizeMb, result, source, page);
    }
}
