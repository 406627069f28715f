/*
 * Holds one page of news from the server, or marks why there is none. setBatch copies a response's
 * items, header and flags, while withNoNetwork or withTtlExpired mark a result for which no
 * response came.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.model.NewsResponse;

/**
 * A page asked of the server, or why none was asked (no network, TTL) or received.
 */
public class RemoteLoadResult extends NewsBatch {

    public boolean hasMore = true;
    public NewsResponse data;
    private boolean networkError;
    private boolean ttlBlocked;

    public RemoteLoadResult withNoNetwork() {
        networkError = true;
        return this;
    }

    public RemoteLoadResult withTtlExpired() {
        ttlBlocked = true;
        return this;
    }

    public void setBatch(NewsResponse response) {
        data = response;
        setItems(response.getItems());
        setHeader(response.getHeader());
        reset = response.getHeader().isNeedReset();
        hasMore = response.getHeader().hasMore();
        // A header that reports failure turns the result into a network error.
        networkError = !response.getHeader().isSuccess();
    }

    public boolean isNetworkError() {
        return networkError;
    }

    public boolean isTtlBlocked() {
        return ttlBlocked;
    }

    public boolean isNoMore() {
        return !hasMore;
    }
}
