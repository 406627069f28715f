/*
 * Each change to the set of shown tasks brings exactly one call: the lone task, a copied snapshot,
 * or cleared.
 */
package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

import java.util.Map;

/**
 * Watches the tasks that show a notification: one running task, several, or none left.
 */
public interface DownloadMonitor {
    void onTaskUpdate(DownloadState state);

    void onTasksSnapshot(Map<String, DownloadState> tasks);

    void onTasksCleared();
}
