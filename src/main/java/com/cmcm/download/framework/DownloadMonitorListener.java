package com.cmcm.download.framework;

/**
 * The name the ad side uses for DownloadMonitor.
 */
public interface DownloadMonitorListener extends DownloadMonitor {
}
