/*
 * Sends install hand-offs to the download_install table.
 */
package com.cmcm.download.report;

/**
 * Reports the hand-off of a downloaded file to the installer.
 */
public class InstallReport extends DownloadReporter {

    public InstallReport() {
        super("download_install");
    }

    public void report(String key, String url, byte action, int code, int sizeMb, byte result, byte channel, byte account) {
        // The URL goes in the title column, channel in source and account in page.
        reportAction(key, url, action, code, sizeMb, result, channel, account);
    }
}
