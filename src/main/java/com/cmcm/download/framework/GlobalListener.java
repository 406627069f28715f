/*
 * Called outside the depot's lock, once for each added task, in registration order.
 */
package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

/**
 * Told when a finished task is handed to the task depot.
 */
public interface GlobalListener {
    void onTaskAdded(DownloadState state);
}
