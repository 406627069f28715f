/*
 * Runs a sequence of news requests and merges their batches into one NewsLoadResult.
 * doInBackground picks a loader by each request's runtime type: database reads for cache and
 * album-cache requests, and NewsApi calls for remote, related, album and Eurocup requests. The
 * network loaders check connectivity first and return a no-network result when offline. loadRemote
 * can also serve a stored page first, stop on an expired TTL and save the response through
 * NewsDbManager, while loadAlbum rewrites the stored child items. Each batch is merged and then
 * passed to storeResult, and onLoadFinished sees the merged result before it is returned.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.http.NewsApi;
import com.cmcm.onews.scenario.item.ScenarioItem;
import com.cmcm.onews.scenario.item.ScenarioListener;
import com.cmcm.onews.model.NewsHeaderTable;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.NewsResponse;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.storage.NewsDbManager;
import com.cmcm.onews.util.AppUtils;

import java.util.List;

/**
 * Also implements ScenarioListener; its callbacks are empty here, and only onStart is invoked,
 * from onPreExecute.
 */
public class NewsLoadTask extends  WorkerTask<NewsRequest , Integer, NewsLoadResult> implements ScenarioListener {

    @Deprecated
    String placeholder = "N/A";

    /**
     * These are set through the with* methods, each of which returns this so the calls can be
     * chained.
     */
    String tag = null;
    String sourceUrl = null;
    String refreshId = null;

    public NewsLoadTask withTag(String tag){
        this.tag = tag;
        return this;
    }

    public NewsLoadTask withSourceUrl(String sourceUrl){
        this.sourceUrl = sourceUrl;
        return this;
    }

    public NewsLoadTask withRefreshId(String refreshId){
        this.refreshId = refreshId;
        return this;
    }

    @Override
    protected NewsLoadResult doInBackground(NewsRequest... queries) {
        // Collects the batch of every query, and its elapsed time covers the whole run.
        NewsLoadResult netLoadResult = new NewsLoadResult();
        long start = System.currentTimeMillis();
        if(SdkLog.enabled)SdkLog.debug("doInBackground: " + start);
        // Queries are handled strictly in order, and a batch flagged reset clears everything
        // merged before it, so a later reset query discards the earlier results.
        for (NewsRequest q : queries) {
            NewsBatch batch = null;
            // The instanceof checks run top to bottom and the first match wins. A request that
            // matches none leaves batch null, which mergeResult ignores and storeResult still
            // receives.
            if(q instanceof CacheQuery){//本地
                if(SdkLog.enabled)SdkLog.debug("doInBackground: LOAD_CACHED");
                batch = loadCached((CacheQuery) q);
            }
            else if(q instanceof BaseQuery){//网络
                if(SdkLog.enabled)SdkLog.debug("doInBackground: LOAD_REMOTE");
                batch = loadRemote((BaseQuery) q);
                // Times are measured from the start of the task, not of this query, so a later
                // query's figure includes the time spent on the earlier ones.
                recordElapsed(System.currentTimeMillis() - start);
                batch.setElapsedTime(System.currentTimeMillis() - start);
            }
            else if(q instanceof TypedRelatedQuery){//相关新闻
                if(SdkLog.enabled)SdkLog.debug("doInBackground: LOAD_RELATED");
                batch = loadRelated((TypedRelatedQuery) q);
                recordElapsed(System.currentTimeMillis() - start);
                batch.setElapsedTime(System.currentTimeMillis() - start);
            }
            else if(q instanceof KeyQuery){//cachedAlbum
                if(SdkLog.enabled)SdkLog.debug("doInBackground: LOAD_CACHED_ALBUM");
                batch = loadCachedAlbum((KeyQuery) q);
            }
            else if(q instanceof LoadRemoteQuery){//remoteAlbum
                if(SdkLog.enabled)SdkLog.debug("doInBackground: LOAD_ALBUM");
                batch = loadAlbum((LoadRemoteQuery) q);
            }
            else if(q instanceof EurocupQuery){
                if(SdkLog.enabled)SdkLog.debug("doInBackground: LOAD_EUROCUP");
                batch = loadEuroCup((EurocupQuery) q);
            }


            netLoadResult.mergeResult(q, batch);
            if(SdkLog.enabled)SdkLog.debug("doInBackground: onLoadResultInBackground==> size: " + netLoadResult.getItems().size() + " reset:" + netLoadResult.reset);
            // Called once per query after the merge, so an override sees each raw batch together
            // with its request; the hook is empty here.
            storeResult(q, batch);
        }
        if(SdkLog.enabled)SdkLog.debug("doInBackground: netload end ==>" + (System.currentTimeMillis() - start) + "ms");
        netLoadResult.setElapsedTime(System.currentTimeMillis()-start);
        // Runs before the merged result is returned; here it only logs.
        onLoadFinished(netLoadResult);
        if(SdkLog.enabled)SdkLog.debug("doInBackground: onLoadFinishedInBackground==>" + (System.currentTimeMillis() - start) + "ms");
        return netLoadResult;
    }



    /**
     * The ScenarioListener hears of the start as the task is handed to its executor.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    protected void onLoadFinished(NewsLoadResult r) {
        if(SdkLog.enabled)SdkLog.debug("-----");
        if (SdkLog.enabled)
            SdkLog.debug("");
    }



    protected void storeResult(NewsRequest q, NewsBatch batch) {

    }

    private void recordElapsed(long elpased) {

    }

    public CacheLoadResult loadCached(CacheQuery q) {
        // t stays 0 when logging is off, and it is only read inside logging branches.
        long t = 0;
        if (SdkLog.enabled) {
            SdkLog.debug("[从缓存获取新闻]");
            SdkLog.print("" + q, 2);
            t = System.currentTimeMillis();
        }

        // Combines one stored page, starting after sequence q.offset and limited to q.getCount()
        // items, with the scenario's stored sticky items; how the two are combined is left to
        // CacheLoadResult.create.
        CacheLoadResult result = CacheLoadResult.create(
                NewsDbManager.getInstance().queryItemsAfterSeq(q.getScenario(), q.offset, q.getCount()),
                NewsDbManager.getInstance().queryStickyItems(q.getScenario())
        );
        result.setScenario(q.getScenario());
        if (SdkLog.enabled) SdkLog.print("" + result, 2);
        //获取是否过期
        NewsHeaderTable newsHeaderTable = NewsDbManager.getInstance().queryHeader(q.getScenario());
        // Without a stored header, the result keeps whatever validity CacheLoadResult has by
        // default.
        if (newsHeaderTable != null) {
            result.setValid(newsHeaderTable.isValid());
        }

        if (SdkLog.enabled) SdkLog.debug("doInBackground: LOAD_CACHED-> " + (System.currentTimeMillis() - t) + "ms");
        return result;
    }

    /**
     * Steps run in a fixed order: an optional stored page, then network availability, then the TTL
     * check, then the request and an optional save.
     */
    public static RemoteLoadResult loadRemote(BaseQuery q) {

        long t = 0;
        if (SdkLog.enabled) t = System.currentTimeMillis();

        RemoteLoadResult remoteLoadResult = new RemoteLoadResult();
        remoteLoadResult.setScenario(q.getScenario());
        // With preferCache set, a non-empty stored page is returned at once and no request is
        // made; an empty page falls through to the network path.
        if (q.isPreferCache()) {
            if (SdkLog.enabled) SdkLog.debug("[优先获取本地缓存]");
            if (SdkLog.enabled) SdkLog.print("" + q, 2);
            List<NewsItem> items = NewsDbManager.getInstance().queryItemsAfterSeq(q.getScenario(), q.offset, q.count);
            if (!items.isEmpty()) {
                remoteLoadResult.setItems(items);
                if (SdkLog.enabled) SdkLog.print("* 从缓存中获得 : " + items.size(), 2);
                if (SdkLog.enabled)
                    SdkLog.debug("doInBackground: LOAD_REMOTE ConsumeCachedFirst->" + (System.currentTimeMillis() - t) + "ms");
                return remoteLoadResult;
            } else {
                if (SdkLog.enabled) SdkLog.debug("#缓存用尽#");
            }
        }

        // 先看看本次请求能不能进行

        boolean isNetAvailable = AppUtils.isNetworkAvailable(ONewsSdk.INSTANCE.getAppContext());

        if (SdkLog.enabled) SdkLog.debug("[从服务端获取新闻] " + "网络: " + isNetAvailable);
        // The offline result is a new object, so unlike the normal path it does not have the
        // scenario set.
        if (!isNetAvailable) {
            if (SdkLog.enabled) SdkLog.debug("#再见,没有网络#");
            return new RemoteLoadResult().withNoNetwork();
        }

        // 检查是否真的需要网络

        NewsHeaderTable header = NewsDbManager.getInstance().queryHeader(q.getScenario());
        // A stored header that is not valid ends the load with a TTL-expired result unless the
        // query allows expired data, in which case the query's TTL is refreshed and the request
        // goes ahead. With no header, or with checkTtl off, the check is skipped.
        if (q.isCheckTtl() && header != null && !header.isValid()) {
            if (SdkLog.enabled) SdkLog.debug("#TTL没过期: ");
            if (!q.isAllowExpired()) {
                return new RemoteLoadResult().withTtlExpired();
            } else {
                //允许过期  更新ttl
                q.refreshTtl();
            }
        }

        // The stored cache time goes into the query before its request is built by requestNews.
        if (header != null) {
            q.setLastCacheTime(header.getLastCacheTime());
        }


        if (SdkLog.enabled) SdkLog.print("" + q, 2);
        NewsResponse result = requestNews(q);
        if (SdkLog.enabled)
            SdkLog.debug("doInBackground: LOAD_REMOTE requestNews NET->" + (System.currentTimeMillis() - t) + "ms");
        if (!q.isCheckTtl()) {
            result.getHeader().setPageToken("0");
        }
        if (!q.isCheckTtl()) {
            q.isRefreshing();
        }

        // A load-more page is saved through saveNewsPage and a first page through
        // saveNewsPageSync. Any exception while saving is only logged, so the fetched batch is
        // still returned.
        if (q.saveCache) {
            try {
                if (q.isLoadingMore()) {
                    NewsDbManager.getInstance().saveNewsPage(result, q);
                    if (SdkLog.enabled)
                        SdkLog.debug("doInBackground: LOAD_REMOTE AsynSaveCache->" + (System.currentTimeMillis() - t) + "ms");
                } else {
                    //写入数据库
                    NewsDbManager.getInstance().saveNewsPageSync(result, q);
                    if (SdkLog.enabled)
                        SdkLog.debug("doInBackground: LOAD_REMOTE SaveCache->" + (System.currentTimeMillis() - t) + "ms");
                }
            } catch (Exception e) {
                SdkLog.logStackTrace(e.getStackTrace());
            }

        }
        // setBatch also takes hasMore from the response header.
        remoteLoadResult.setBatch(result);
        if (SdkLog.enabled)
            SdkLog.debug("doInBackground: LOAD_REMOTE-> " + (System.currentTimeMillis() - t) + "ms");
        if (SdkLog.enabled) SdkLog.print("" + remoteLoadResult, 2);
        return remoteLoadResult;
    }

    /**
     * Related news always come from the network, with no cache step and no saving. Besides
     * setBatch, the response header is set on the result explicitly.
     */
    public static RemoteLoadResult loadRelated(TypedRelatedQuery q) {
        long t = 0;
        if (SdkLog.enabled)
            t = System.currentTimeMillis();
        RemoteLoadResult result = new RemoteLoadResult();
        result.setScenario(q.getScenario());
        boolean isNetAvailable = AppUtils.isNetworkAvailable(ONewsSdk.INSTANCE.getAppContext());

        if (SdkLog.enabled)
            SdkLog.debug("[从服务端获取新闻] " + "网络: " + isNetAvailable);
        if (!isNetAvailable) {
            if (SdkLog.enabled)
                SdkLog.debug("#再见,没有网络#");
            return new RemoteLoadResult().withNoNetwork();
        }

        NewsResponse batch = requestRelated(q);

        result.setBatch(batch);
        result.setHeader(batch.getHeader());

        if (SdkLog.enabled)
            SdkLog.print("" + result, 2);

        if (SdkLog.enabled)
            SdkLog.debug("doInBackground: LOAD_RELATED ->" + (System.currentTimeMillis() - t) + "ms");

        return result;

    }

    /**
     * Follows the same flow as loadRelated, but the query builds the request itself and it is sent
     * with network forcing on.
     */
    public static RemoteLoadResult loadEuroCup(EurocupQuery q){
        long t = 0;
        if (SdkLog.enabled)
            t = System.currentTimeMillis();
        RemoteLoadResult result = new RemoteLoadResult();
        result.setScenario(q.getScenario());
        boolean isNetAvailable = AppUtils.isNetworkAvailable(ONewsSdk.INSTANCE.getAppContext());

        if (SdkLog.enabled)
            SdkLog.debug("[从服务端获取新闻] " + "网络: " + isNetAvailable);
        if (!isNetAvailable) {
            if (SdkLog.enabled)
                SdkLog.debug("#再见,没有网络#");
            return new RemoteLoadResult().withNoNetwork();
        }

        NewsResponse batch = requestEuroCup(q);

        result.setBatch(batch);
        result.setHeader(batch.getHeader());

        if (SdkLog.enabled)
            SdkLog.print("" + result, 2);

        if (SdkLog.enabled)
            SdkLog.debug("doInBackground: LOAD_EUROPCUP ->" + (System.currentTimeMillis() - t) + "ms");

        return result;
    }

    /**
     * Reads the child items stored under q.getKey() with no network involved; no sticky list is
     * passed to CacheLoadResult.create.
     */
    public static CacheLoadResult loadCachedAlbum(KeyQuery q) {
        long t=0;
        if(SdkLog.enabled) t = System.currentTimeMillis();

        if (SdkLog.enabled)SdkLog.debug("[从缓存获取新闻]");
        if (SdkLog.enabled)SdkLog.print("" + q, 2);

        CacheLoadResult result = CacheLoadResult.create(
                NewsDbManager.getInstance().queryChildItems(q.getScenario(), q.getKey()),
                null
        );
        result.setScenario(q.getScenario());
        if (SdkLog.enabled)
            SdkLog.print("" + result, 2);

        if(SdkLog.enabled)SdkLog.debug("doInBackground: LOAD_CACHE_ALBUM ->" + (System.currentTimeMillis() - t) + "ms");
        return result;
    }

    /**
     * Needs the network even when child items are stored, because here the stored items only
     * supply the filter sent with the request.
     */
    public static RemoteLoadResult loadAlbum(LoadRemoteQuery q) {
        long t=0;
        if(SdkLog.enabled) t = System.currentTimeMillis();

        RemoteLoadResult result = new RemoteLoadResult();
        result.setScenario(q.getScenario());

        // 先看看本次请求能不能进行
        boolean isNetAvailable = AppUtils.isNetworkAvailable(ONewsSdk.INSTANCE.getAppContext());
        if (SdkLog.enabled)SdkLog.debug("[从服务端获取新闻] " + "网络: " + isNetAvailable);
        if (!isNetAvailable) {
            if (SdkLog.enabled)SdkLog.debug("#再见,没有网络#");
            return new RemoteLoadResult().withNoNetwork();
        }

        // Children are looked up by the album url, which also keys the later replacement.
        List<NewsItem> oldItems = NewsDbManager.getInstance().queryChildItems(q.getScenario(), q.getUrl());

        // The first stored child's filter key goes into the request, or "0" when nothing is
        // stored.
        if (oldItems != null && !oldItems.isEmpty()) {
            q.setFilter(oldItems.get(0).getFilterKey());
        } else {
            q.setFilter("0");
        }

        NewsResponse response = requestAlbum(q);
        // Stored children under the album url are replaced only when autoLoad is set:
        // asynchronously when loading more, synchronously otherwise.
        if (q.autoLoad) {
            if (q.isLoadingMore()) {
                NewsDbManager.getInstance().replaceChildItemsAsync(response, q.getUrl());
            } else {
                NewsDbManager.getInstance().replaceChildItems(response, q.getUrl());
            }
        }
        result.setBatch(response);
        if (SdkLog.enabled)SdkLog.print("" + result, 2);

        if(SdkLog.enabled)SdkLog.debug("doInBackground: LOAD_ALBUM ->" + (System.currentTimeMillis() - t) + "ms");
        return result;
    }

    private static NewsResponse requestAlbum(LoadRemoteQuery query) {
        // Unlike requestNews, album and related requests pass no force-network flag.
        return NewsApi.getInstance().requestScenario(query.getScenario(), query.getRequest());
    }


    /**
     * Passes the query's force-network flag through to the API.
     */
    public static NewsResponse requestNews(BaseQuery q) {
        return NewsApi.getInstance().requestScenarioOpt(
                q.getScenario(),
                q.getRequest(),
                q.isForceNetwork()
        );
    }

    public static NewsResponse requestRelated(TypedRelatedQuery q) {
        return NewsApi.getInstance().requestScenario(
                q.getScenario(),
                q.getRequest()
        );
    }

    public static NewsResponse requestEuroCup(EurocupQuery q) {
        return NewsApi.getInstance().requestScenarioOpt(
                q.getScenario(),
                q.buildRequest(),
                true
        );
    }




    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onItemsLoaded(ScenarioItem... items) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }
}
