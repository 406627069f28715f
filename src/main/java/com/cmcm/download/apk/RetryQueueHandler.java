/*
 * Puts a canceled download into the shared RetryCache so it is retried automatically. canHandle
 * accepts only a canceled state with a URL that is not already queued; handle wraps that URL in a
 * new RetryEntry. RetryCache.add can still refuse it if the throttle blocks the URL or the map
 * already holds it.
 */
package com.cmcm.download.apk;

import android.text.TextUtils;

import com.cmcm.download.framework.DownloadHandler;
import com.cmcm.download.retry.RetryCache;
import com.cmcm.download.retry.RetryEntry;
import com.cmcm.download.task.DownloadState;

public class RetryQueueHandler implements DownloadHandler {

    @Override
    public boolean canHandle(DownloadState state) {
        if (state.getState() != DownloadState.STATE_CANCELED) {
            return false;
        }

        final String url = state.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        RetryCache retryQueue = RetryCache.getInstance();
        if (retryQueue.contains(url)) {
            return false;
        }

        return true;
    }

    @Override
    public void handle(DownloadState state) {
        // handle also rejects a null state, which canHandle does not.
        if (state == null || state.getState() != DownloadState.STATE_CANCELED) {
            return;
        }

        RetryEntry entry = new RetryEntry(state.getUrl());
        RetryCache.getInstance().add(entry);
    }
}
