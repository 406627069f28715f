/*
 * Builds a page from the cache for display. `create` makes a fresh list with the given sticky
 * items first, followed by the page's items whose stick value is not 1. The valid flag is true
 * until a caller clears it, and both `isValid` and `shouldAutoRefresh` report it.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page read from the cache. Valid means the scenario's header allows a new request (its TTL has
 * passed), so the shown page is refreshed from the server.
 */
public class CacheLoadResult extends NewsBatch {

    private boolean valid = true;

    /**
     * Sticky items first, then the page without the sticky items it also holds.
     */
    public static CacheLoadResult create(List<NewsItem> items, List<NewsItem> sticky) {
        CacheLoadResult result = new CacheLoadResult();
        List<NewsItem> all = new ArrayList<>();
        if (sticky != null) {
            all.addAll(sticky);
        }
        // `items` must be non-null, while `sticky` may be null. Only stick == 1 is filtered, so a
        // sticky item also present in the page appears once: sticky [S] and page [A, S, B] give
        // [S, A, B].
        for (NewsItem item : items) {
            if (item.getStick() != 1) {
                all.add(item);
            }
        }
        result.setItems(all);
        return result;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean shouldAutoRefresh() {
        return valid;
    }
}
