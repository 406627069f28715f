/*
 * Receives on the main thread only the changes whose task id or file key matches its key.
 */
package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

/**
 * Told of the changes of one task, registered under its task id or its package name.
 */
public interface DownloadListener3 {
    boolean onTaskChangedFiltered(DownloadState state);
}
