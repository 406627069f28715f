package com.cmcm.download.framework;

/**
 * Type of the package receiver field of DownloadManager2; the install broadcast is received by
 * com.cmcm.ad.downloader.receiver.InstallBroadcastReceiver.
 */
public class DldPkgReceiver {
}
