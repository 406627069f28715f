/*
 * Receives every task change on the main thread, before the filtered listeners.
 */
package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

/**
 * Told of every change of every task.
 */
public interface DownloadListener2 {
    void onTaskChanged(DownloadState state);
}
