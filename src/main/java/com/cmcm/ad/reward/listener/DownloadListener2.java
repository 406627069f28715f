/*
 * Receives app-download events for an ad: start, progress, pause, failure, finish and install,
 * with file and app names.
 */
package com.cmcm.ad.reward.listener;

public interface DownloadListener2 {
    void onDownloadStart();
    void onDownloadProgress(long total,long current,String fileName,String appName);
    void onDownloadPaused(long total,String fileName,String appName);
    void onDownloadFailed(String fileName,String appName);
    void onDownloadFinished(long total,long current,String fileName,String appName);
    void onInstalled(long total,long current,String fileName,String appName);

}
