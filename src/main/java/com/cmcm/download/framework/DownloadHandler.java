/*
 * Lets the dispatcher try handlers in order; only the first whose canHandle accepts a change gets
 * handle.
 */
package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

/**
 * Acts on a task change; the dispatcher hands each change to the first handler that can take it.
 */
public interface DownloadHandler {
    boolean canHandle(DownloadState state);

    void handle(DownloadState state);
}
