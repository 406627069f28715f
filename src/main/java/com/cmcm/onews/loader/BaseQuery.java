/*
 * Describes one feed query for a scenario and builds its ApiRequest. Callers pick a mode with
 * asPreload, asRefresh or asLoadMore, whose build* aliases do the same. The mode sets act and the
 * cache flags read by the loader. getRequest then fills in the scenario, act, count, offset and
 * last cache time. Each mode only sets its own flags, so flags from an earlier mode stay set on
 * the same object.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.http.ApiRequest;
import com.cmcm.onews.model.ONewsScenario;

/**
 * A feed page asked of the server (news/fresh): the first page (act 1, TTL checked), a refresh for
 * newer news (act 2, stored before the cached ones) or more older news after a seq (act 3, cached
 * ones first).
 */
public class BaseQuery extends NewsRequest {

    public static final int DEFAULT_COUNT = ApiRequest.DEFAULT_COUNT;

    /**
     * This is the seq that load-more continues after; setLoadMore sets it.
     */
    int offset = 0;
    int count = DEFAULT_COUNT;
    boolean saveCache = true;
    /**
     * Act starts as the first page, so a query with no mode set asks for the first page.
     */
    private String act = ApiRequest.ACT_FIRST_PAGE;
    private boolean preferCache = false;
    private boolean checkTtl = false;
    private boolean allowExpired = false;
    private boolean forceNetwork = false;
    private long lastCacheTime = 0;

    public BaseQuery(ONewsScenario scenario) {
        super(scenario);
    }

    public BaseQuery setRefresh(boolean refresh) {
        // This sets the refreshing flag inherited from NewsRequest.
        this.refreshing = refresh;
        return this;
    }

    public BaseQuery setLoadMore(boolean loadMore, int afterSeq, int count) {
        setLoadingMore(loadMore);
        this.offset = afterSeq;
        this.count = count;
        return this;
    }

    public BaseQuery setCount(int count) {
        this.count = count;
        return this;
    }

    protected ApiRequest apiRequest;

    /**
     * The first page of a scenario: asked only once the stored header's TTL has passed.
     */
    public BaseQuery asPreload() {
        // The offset is reset to 0, so any earlier load-more position is dropped.
        act = ApiRequest.ACT_FIRST_PAGE;
        offset = 0;
        checkTtl = true;
        return this;
    }

    /**
     * Newer news, stored before the cached ones.
     */
    public BaseQuery asRefresh() {
        act = ApiRequest.ACT_REFRESH;
        forceNetwork = true;
        return this;
    }

    /**
     * Older news after the seq given to setLoadMore: cached ones first, else from the server.
     */
    public BaseQuery asLoadMore() {
        act = ApiRequest.ACT_MORE;
        preferCache = true;
        setLoadingMore(true);
        return this;
    }

    public BaseQuery buildFirstRequest() {
        return asPreload();
    }

    public BaseQuery buildRefreshRequest() {
        return asRefresh();
    }

    public BaseQuery buildMoreRequest() {
        return asLoadMore();
    }

    public ApiRequest buildRequest() {
        return getRequest();
    }

    @Override
    public boolean isInsertBefore() {
        // Only a refresh act puts new items before the cached list.
        return ApiRequest.ACT_REFRESH.equals(act);
    }

    public boolean isPreferCache() {
        return preferCache;
    }

    public boolean isCheckTtl() {
        return checkTtl;
    }

    public boolean isAllowExpired() {
        return allowExpired;
    }

    public boolean isForceNetwork() {
        return forceNetwork;
    }

    /**
     * Expired data is allowed: the request goes on as a refresh of the whole page.
     */
    public void refreshTtl() {
        checkTtl = false;
    }

    public void setLastCacheTime(long lastCacheTime) {
        this.lastCacheTime = lastCacheTime;
    }

    public ApiRequest getRequest() {
        // A new ApiRequest is built on every call.
        ApiRequest request = ApiRequest.createFeedRequest();
        request.setScenario(scenario.getHexValue());
        request.setCType(scenario.getCType());
        request.setAct(act);
        request.setCount(count);
        // A negative offset is sent as 0; for example, -5 becomes "0".
        request.setOffset(String.valueOf(Math.max(offset, 0)));
        // The time is kept in milliseconds and sent in whole seconds; for example, 90,500 ms is
        // sent as "90".
        request.setLastUpdateTime(String.valueOf(lastCacheTime / 1000));
        return request;
    }

    @Override
    public String toString() {
        return "[BaseQuery " + scenario + " act=" + act + " offset=" + offset + " count=" + count + "]";
    }
}
