/*
 * A single-method callback that registerTaskListener adds and unregisterTaskListener removes.
 */
package com.cmcm.ad.api.download;

import com.cmcm.ad.api.download.task.AdActionCallback;

/**
 * Told of a download task's state, as an AdActionCallback.
 */
public interface AdTaskListener {
    void onTaskReady(AdActionCallback callback);
}
