/*
 * Base of every request that NewsLoadTask handles, carrying its scenario, a page number that
 * starts at 1, and flags for refreshing and loading more. loadingMore chooses between the
 * asynchronous and synchronous save paths in the loaders. isInsertBefore returns false here, and
 * subclasses may override it.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.scenario.item.ScenarioItem;
import com.cmcm.onews.model.ONewsScenario;

public abstract class NewsRequest extends ScenarioItem{

    public static final int STATE_IDLE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_DONE = 3;
    public int pageNo = 1;

    public NewsRequest(ONewsScenario scenario) {
        super(scenario);
    }

    boolean refreshing = false;

    private boolean loadingMore=false;

    public boolean isRefreshing() {
        return refreshing;
    }


    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * Whether the news this request brings are stored before the cached ones (newer) or after.
     */
    public boolean isInsertBefore() {
        return false;
    }
}
