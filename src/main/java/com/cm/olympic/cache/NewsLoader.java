/*
 * Connects the news SDK's loaders to the app's list screens and detail views. Instance methods
 * drive one channel's list: loadNews first takes a batch preloaded by LoadWaiter and otherwise
 * reads the cache, while loadMore, loadTop and loadAfter fetch remote pages. Each task runs
 * through ScenarioHolder, which marks tasks replaced by a later bind so their results go to
 * onFailed. convertNews turns SDK items into app NewsItems, numbering them by page through the
 * shared newsIndex counter. Static helpers fetch details, sub-items, scenario pages,
 * recommendations and related albums, and report through the callback interfaces at the end.
 */
package com.cm.olympic.cache;

import android.text.TextUtils;

import com.cm.olympic.news.Channel;
import com.cm.olympic.news.NewsItem;
import com.cm.olympic.news.ScenarioNewsItem;
import com.cm.olympic.util.AsyncExecutor;
import com.cm.olympic.util.NewsManager;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.loader.BaseQuery;
import com.cmcm.onews.loader.CacheLoadResult;
import com.cmcm.onews.loader.CacheQuery;
import com.cmcm.onews.loader.DetailLoadTask;
import com.cmcm.onews.loader.EurocupQuery;
import com.cmcm.onews.loader.KeyQuery;
import com.cmcm.onews.loader.LoadRemoteQuery;
import com.cmcm.onews.loader.NewsBatch;
import com.cmcm.onews.loader.NewsListUtil;
import com.cmcm.onews.loader.NewsLoadResult;
import com.cmcm.onews.loader.NewsLoadTask;
import com.cmcm.onews.loader.NewsRequest;
import com.cmcm.onews.loader.RemoteLoadResult;
import com.cmcm.onews.loader.ScoreBoardQuery;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.NewsResponse;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.storage.NewsStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsLoader {

    private static int lastId = -1;

    public static final int DEFAULT_COUNT = 8;
    public static final int CACHE_LIMIT = 1000;
    public static final String AD_ID_PREFIX = "adid_";
    public static final String NO_ANIM_TAG = "xgstag_noanim";

    /**
     * Builds {title, data:[...]} for a parent item and its children, where each child's is_read
     * value comes from the disliked-news check. A JSON error is printed, and the partly filled
     * object is still returned.
     */
    public static JSONObject toJsonWithTitle(NewsItem item, List<NewsItem> children) {
        JSONObject ret = new JSONObject();

        try {
            ret.put("title", item.getDisplayTitle());

            JSONArray data = new JSONArray();

            for (NewsItem child : children) {

                JSONObject obj = new JSONObject();

                obj.put("title", child.getTitle());
                obj.put("contentid", child.getContentId());
                obj.put("display", child.getDisplay());
                obj.put("source", child.getSource());
                obj.put("is_read", NewsManager.getInstance().isDisliked(child.getContentId()));
                obj.put("img_list", new JSONArray(child.getImageList()));

                data.put(obj);
            }

            ret.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Puts each item's own JSON into a data array and leaves out items whose toJson returns null.
     */
    public static JSONObject toJsonList(List<NewsItem> items) {
        JSONObject ret = new JSONObject();

        try {
            JSONArray data = new JSONArray();

            for (NewsItem item : items) {
                JSONObject json = item.toJson();

                if (item != null && json != null) {
                    data.put(json);
                }
            }

            ret.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Waiter found by the last loadFromCache; loadNews reads its timeout flag when it judges a
     * cached result.
     */
    private LoadWaiter loader;

    private int pageSize = DEFAULT_COUNT;
    /**
     * Each flag guards one kind of request: loading for loadNews, loadingMore for loadTop and
     * refreshing for loadAfter. A call made while its flag is set returns at once.
     */
    private boolean loading = false;
    private boolean loadingMore = false;
    private boolean refreshing = false;
    private ONewsScenario scenario;
    private NewsListener callback;

    /**
     * 1-based position given to the next converted item; loadNews resets it to 1 and convertNews
     * advances it.
     */
    private int newsIndex;

    private int startIndex = 0;

    private long lastLoadTime;

    public void clearNews() {
        ONewsSdk.INSTANCE.clearNews(scenario);
    }

    /**
     * A num of 1 or less falls back to DEFAULT_COUNT as the page size. The scenario is looked up
     * once from the channel id.
     */
    public NewsLoader(int chId, int num, NewsListener callback) {
        this.startIndex = chId;
        this.pageSize = (num <= 1) ? DEFAULT_COUNT : num;

        this.scenario = NewsScenarioCache.getInstance().getScenario(chId);

        this.callback = callback;
    }

    public BaseQuery newRequest() {
        BaseQuery query = new BaseQuery(this.scenario);

        return query;
    }

    /**
     * Uses a waiter registered for this scenario and blocks the caller until its load ends or
     * times out. A non-empty batch goes to onNews with ignoreRefreshing as the boolean, and the
     * method returns true; otherwise it returns false. The waiter is removed from the map in both
     * cases, so its batch is used at most once.
     */
    private boolean loadFromCache(Object param, boolean ignoreRefreshing) {

        LoadWaiter tmp = LoadWaiter.get(this.scenario);

        loader = tmp;

        if (loader != null) {

            try {

                NewsBatch result = loader.waitForResult();

                if (result != null && result.getNews() != null && result.getNews().size() > 0) {
                    ScenarioHolder.getInstance().setScenario(this.scenario);
                    loading = false;
                    NewsListUtil.prependTop(result.getNews());
                    callback.onNews(convertNews(result.getNews()), ignoreRefreshing, param);
                    LoadWaiter.remove(this.scenario);
                    return true;
                }

            } catch (Exception e) {

            }

            LoadWaiter.remove(this.scenario);
        }

        return false;
    }

    public void loadNews(final boolean refresh, final Object param) {
        // Some cache results leave loading set (see below); it is also cleared when any loadMore
        // task finishes.
        if (loading) {
            return;
        }

        final boolean ignoreRefreshing = false;

        if (loadFromCache(param, ignoreRefreshing)) {
            return;
        }

        loading = true;

        CacheQuery request = new CacheQuery(this.scenario);
        // Reads up to 1000 stored items, the same value as CACHE_LIMIT.
        request.setLimit(1000);

        // With checkScenario true, this scenario becomes the holder's current one, and any earlier
        // task is detached so its result goes to onFailed.
        ScenarioHolder.getInstance().bindListener(this.scenario, new NewsLoadTask() {

            @Override
            protected void onLoadFinished(NewsLoadResult result) {
                super.onLoadFinished(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void storeResult(NewsRequest request, NewsBatch result) {

                // A task replaced by a later bind reports failure instead of delivering stale
                // items.
                if (!ScenarioHolder.getInstance().isCurrentListener(this)) {
                    loading = false;
                    callback.onFailed(null);
                    return;
                }

                // Numbering restarts because this result replaces the whole list.
                newsIndex = 1;

                List<com.cmcm.onews.model.NewsItem> news = result.getNews();

                NewsListUtil.prependTop(news);

                boolean dirty = false;

                if (result instanceof CacheLoadResult) {
                    CacheLoadResult cacheResult = (CacheLoadResult) result;
                    boolean timedout = NewsLoader.this.loader != null ? NewsLoader.this.loader.consumeTimeout() : false;
                    // Dirty means the cache held items and was either fresh or the preload timed
                    // out. For example, 20 cached items that are expired, with no timeout, give
                    // false. The flag is passed as the third onNews argument.
                    dirty = cacheResult.getCachedCount() > 0 && (!cacheResult.isExpired() || timedout);

                }

                callback.onNews(convertNews(news), param, dirty);

                // loading stays true unless the result was dirty and this was not a refresh.
                if (!dirty || refresh) {
                    loading = true;
                }
                else {
                    loading = false;
                }
            }

        }, request, true);
    }

    /**
     * Fetches the next remote page of pageSize items, and clean adds the clean flag to the query.
     * It is bound without the scenario check, so it runs only when this scenario is already the
     * holder's current one; otherwise the task is not executed and no callback fires.
     */
    public void loadMore(boolean clean, final Object param) {
        NewsLoadTask task = new NewsLoadTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onLoadFinished(NewsLoadResult result) {
                super.onLoadFinished(result);

                // Clears the loadNews guard once any next-page load finishes.
                loading = false;
            }

            @Override
            protected void storeResult(NewsRequest request, NewsBatch result) {

                if (!ScenarioHolder.getInstance().isCurrentListener(this)) {
                    callback.onFailed(null);
                    return;
                }

                List<com.cmcm.onews.model.NewsItem> news = result.getNews();

                // Empty or missing news is still reported, as an empty list, together with the
                // result's refreshed flag.
                if (news == null || news.isEmpty()) {
                    callback.onNews(new ArrayList<NewsItem>(0), result.refreshed, param);
                    return;
                }

                NewsListUtil.prependTop(news);
                callback.onNews(convertNews(news), result.refreshed, param);
            }

        };

        BaseQuery request = newRequest();
        request.setRemote(true);

        if (clean) {
            request.setClean(true);
        }

        ScenarioHolder.getInstance().bindListener(scenario, task, request.nextPageMode().setCount(pageSize), false);
    }

    public void loadTop(final Object param) {

        // Allows one prepend load at a time: the flag is set when the task starts and cleared when
        // it stores its result.
        if (loadingMore) {
            return;
        }

        NewsLoadTask task = new NewsLoadTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingMore = true;
                lastLoadTime = System.currentTimeMillis();
            }

            @Override
            protected void storeResult(NewsRequest request, NewsBatch result) {
                super.storeResult(request, result);

                loadingMore = false;

                if (!ScenarioHolder.getInstance().isCurrentListener(this)) {
                    callback.onFailed(null);
                    return;
                }

                // The cast relies on the remote query yielding a remote result.
                RemoteLoadResult r = (RemoteLoadResult) result;

                // Result code 1 or any updates counts as new items; otherwise onNoMore reports
                // that nothing newer arrived.
                if (r.resultCode == 1 || r.hasUpdates()) {
                    ArrayList<com.cmcm.onews.model.NewsItem> news = new ArrayList<com.cmcm.onews.model.NewsItem>();
                    NewsListUtil.prependNews(news, r.getNews());
                    List<NewsItem> items = convertNews(news);
                    if (items != null) {
                        items.size();
                    }
                    callback.onNews(items, param);
                } else {
                    callback.onNoMore(param);
                }
            }

        };

        BaseQuery request = newRequest();
        request.setRemote(true);

        ScenarioHolder.getInstance().bindListener(scenario, task, request.prependMode().setCount(pageSize), false);
    }

    public void loadAfter(int position, final Object param) {

        // A call made while a previous loadAfter is running is dropped.
        if (refreshing) {
            return;
        }

        NewsLoadTask task = new NewsLoadTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                refreshing = true;
                lastLoadTime = System.currentTimeMillis();
            }

            @Override
            protected void storeResult(NewsRequest request, NewsBatch result) {
                super.storeResult(request, result);

                refreshing = false;

                if (!ScenarioHolder.getInstance().isCurrentListener(this)) {
                    callback.onFailed(null);
                    return;
                }

                RemoteLoadResult r = (RemoteLoadResult) result;

                // Uses the same success test as loadTop, but reports through onMoreNews, or
                // onEmpty when nothing came back.
                if (r.resultCode == 1 || r.hasUpdates()) {
                    ArrayList<com.cmcm.onews.model.NewsItem> news = new ArrayList<com.cmcm.onews.model.NewsItem>();
                    NewsListUtil.appendNews(news, r.getNews());
                    List<NewsItem> items = convertNews(news);
                    if (items != null) {
                        items.size();
                    }
                    callback.onMoreNews(items, param);
                } else {
                    callback.onEmpty(param);
                }
            }

        };

        BaseQuery request = newRequest();

        request.setPosition(true, position, 1000);
        request.setRemote(true);

        ScenarioHolder.getInstance().bindListener(scenario, task, request.appendMode().setCount(pageSize), false);
    }

    /**
     * Converts recursively, and sub-news are converted before their parent takes its index. With
     * newsIndex 5, a parent with two children gives the children 5 and 6 and the parent 7. Items
     * that createFromData cannot build are dropped without using an index.
     */
    private List<NewsItem> convertNews(List<com.cmcm.onews.model.NewsItem> news) {

        List<NewsItem> items = new ArrayList<NewsItem>(news.size());

        for (com.cmcm.onews.model.NewsItem n : news) {

            NewsItem item = NewsItem.createFromData(n, this.scenario);

            if (item == null) {
                continue;
            }

            if (n.getSubNews() != null) {
                item.setChildren(convertNews(n.getSubNews()));
            }

            // Overall index, page number and position within the page.
            item.setCellSize(newsIndex, ((newsIndex - 1) / pageSize) + 1, (newsIndex - 1) % pageSize + 1);

            // Advanced only after the indices are set. With pageSize 8, index 9 gets page 2,
            // position 1, and index 8 gets page 1, position 8.
            newsIndex++;

            if (item != null) {

                // Content type "0x40" marks an ad: its layout is resolved and its content id
                // becomes the page title.
                if ("0x40".equals(item.getContentType())) {
                    item.setAdType(NewsItem.AdType.AD);
                    item.resolveLayout();
                    item.setPageTitle(item.getContentId());
                } else {
                    item.setAdType(NewsItem.AdType.NOAD);
                }
                items.add(item);

            }

        }

        return items;
    }

    /**
     * A null channel maps to channel id 0.
     */
    public static ONewsScenario scenarioOf(Channel channel) {
        int chid = 0;

        if (channel != null) {
            chid = (int) channel.getChannelId();
        }

        return NewsScenarioCache.getInstance().getScenario(chid);
    }

    public static ONewsScenario scenarioOf(int chid) {
        return NewsScenarioCache.getInstance().getScenario(chid);
    }

    public static void fetchDetail(final NewsItem item,
                                   final ErrorCallback callback) {

        // A null item gets no callback at all.
        if (item == null) {
            return;
        }

        ONewsScenario scenario = item.getDefaultScenario();

        // Items without a default scenario use a fixed byte-built scenario.
        if (scenario == null) {
            scenario = ONewsScenario.fromBytes(
                    (byte) 1, (byte) 1, (byte) 49);
        }

        ScoreBoardQuery request = new ScoreBoardQuery(scenario);

        // For content type "0x20000" with a click type code, the click parameter is the id to
        // fetch; in every other case the content id is used.
        if ("0x20000".equals(item.getContentType())) {
            if (TextUtils.isEmpty(item.getClickTypeCode())) {
                request.getIds().add(item.getContentId());
            } else {
                request.getIds().add(item.getClickParam());
            }
        } else {
            request.getIds().add(item.getContentId());
        }

        // Kept final so the callback can wrap the result with the scenario that was actually
        // queried.
        final ONewsScenario prevScenario = scenario;

        new DetailLoadTask() {
            @Override
            protected void onLoaded(RemoteLoadResult result) {
                super.onLoaded(result);

                try {

                    if (!result.isFailed()) {
                        // Only the first response item is used; an empty list throws, and the
                        // catch below passes that to onError.
                        com.cmcm.onews.model.NewsItem n = (com.cmcm.onews.model.NewsItem) result.response
                                .getNewsList().get(0);

                        // The requesting item's cpack is carried onto the freshly loaded item.
                        n.setCpack(item.getCpack());

                        // Copy the freshly loaded detail fields onto the item's own data.
                        if (item.getNewsData() != null) {
                            com.cmcm.onews.model.NewsItem tmp = item.getNewsData();

                            tmp.setBody(n.getBody());
                            tmp.setBodyImages(n.getBodyImages());
                            tmp.setSummary(n.getSummary());
                            tmp.setUrl(n.getUrl());
                            tmp.setOriginalUrl(n.getOriginalUrl());
                            tmp.setAuthor(n.getAuthor());
                            tmp.setPubTime(n.getPubTime());
                            tmp.setImages(n.getImages());
                            tmp.setSource(n.getSource());
                            tmp.setTitle(n.getTitle());
                            tmp.setDisplay(n.getDisplay());
                            tmp.setVideoUrl(n.getVideoUrl());
                            tmp.setTags(n.getTags());
                            tmp.setCommentCount(n.getCommentCount());
                            tmp.setLikeCount(n.getLikeCount());

                            // An existing cpack on the item's data is kept, and only an empty one
                            // takes the loaded value.
                            if (TextUtils.isEmpty(tmp.getCpack())) {
                                tmp.setCpack(n.getCpack());
                            }
                        }

                        ScenarioNewsItem i = ScenarioNewsItem.create(n, prevScenario,
                                item.getScenario(), item.getPushInfo());
                        callback.onSuccess(i);
                    } else {
                        // Any failed load is reported as a no-network error.
                        callback.onError(new Exception("No network"));
                    }

                } catch (Exception e) {
                    // Errors while reading the response are passed on, and the event poster is
                    // reset.
                    callback.onError(e);
                    EventPoster.postReset();
                }
            }
        }.execute(new ScoreBoardQuery[] {
                request
        });
    }

    /**
     * Runs synchronously on the caller's thread and reads up to 1000 cached items. An expired or
     * empty cache gives onEmpty; otherwise each non-null item is converted with the result's
     * scenario and returned under the given id.
     */
    public static void fetchByScenarioName(final String id,
                                           final String scenario, final ListCallback callback) {

        ONewsScenario scene = ONewsScenario.fromString(scenario);

        CacheQuery query = new CacheQuery(scene);

        query.setLimit(1000);

        CacheLoadResult result = new NewsLoadTask().loadCached(query);

        if (result.isExpired() || result.getNews() == null || result.getNews().size() <= 0) {
            callback.onEmpty();
            return;
        }

        List<com.cmcm.onews.model.NewsItem> list = result.getNews();

        ArrayList<NewsItem> items = new ArrayList<NewsItem>();

        for (com.cmcm.onews.model.NewsItem ni : list) {
            if (ni != null) {
                items.add(NewsItem.createFromData(ni, result.getScenario()));
            }
        }

        callback.onResult(id, items);
    }

    /**
     * Requests extended detail for the item's content id with the given cpack and passes the raw
     * response data string to the String overload of onResult. A failed load, a missing response
     * or an exception each end in onEmpty.
     */
    public static void fetchSubItems(final String id, final NewsItem item,
                                     final String cpack,
                                     final String scenario, final ListCallback callback) {

        ONewsScenario scene = ONewsScenario.fromString(scenario);

        ScoreBoardQuery request = new ScoreBoardQuery(scene);

        request.setCpack(cpack);
        request.setExtended(true);
        request.getIds().add(item.getContentId());

        new DetailLoadTask() {
            @Override
            protected void onLoaded(RemoteLoadResult result) {
                super.onLoaded(result);

                try {
                    if (!result.isFailed()) {
                        if (result.response != null) {
                            callback.onResult(id, result.response.getData());
                        } else {
                            callback.onEmpty();
                        }
                    } else {
                        callback.onEmpty();
                    }
                } catch (Exception e) {
                    callback.onEmpty();
                }
            }
        }.execute(new ScoreBoardQuery[] {
                request
        });

    }

    public static boolean isStored(ONewsScenario scenario, com.cmcm.onews.model.NewsItem news) {
        return NewsStorage.getInstance().hasNews(scenario, news);
    }

    /**
     * On a background thread, loads detail-mode data for one item, using the click parameter when
     * a click type code is set. A response first triggers onResult with its raw data; if it also
     * carries a scenario and news, a second onResult follows with the converted list. No response
     * gives onEmpty.
     */
    public static void fetchFirstAd(final String id, final NewsItem item,
                                    final ListCallback callback) {

        AsyncExecutor.executeLongTime(new Runnable() {

            @Override
            public void run() {
                final ONewsScenario scenario = ONewsScenario.fromBytes(
                        (byte) 1, (byte) 1, (byte) 49);

                EurocupQuery query = new EurocupQuery(scenario);

                if (TextUtils.isEmpty(item.getClickTypeCode())) {
                    query.setContentId(item.getContentId());
                } else {
                    query.setContentId(item.getClickParam());
                }

                query.setDetailMode();

                RemoteLoadResult result = new NewsLoadTask().loadEuroCup(query);
                if (result.response != null) {

                    callback.onResult(id, result.response.getData());

                    if (result.getScenario() != null && result.getNews().size() > 0) {
                        ArrayList<NewsItem> items = new ArrayList<NewsItem>();

                        for (com.cmcm.onews.model.NewsItem i : result.getNews()) {
                            if (i != null) {
                                items.add(NewsItem.createFromData(i, result.getScenario()));
                            }
                        }

                        callback.onResult(id, items);
                    }

                } else {
                    callback.onEmpty();
                }

            }
        });
    }

    /**
     * On a background thread, fetches DEFAULT_COUNT remote items for a named scenario whose
     * content type is set from cpack. nextpage selects next-page mode, otherwise append mode.
     * Non-null items are converted and returned, and an empty result gives onEmpty.
     */
    public static void fetchScenario(final String id,
                                     final int pos,
                                     final boolean nextpage,
                                     final String scenario,
                                     final String cpack,
                                     final ListCallback callback) {

        AsyncExecutor.executeLongTime(new Runnable() {
            @Override
            public void run() {

                ONewsScenario scene = ONewsScenario.fromString(scenario);

                scene.setCType(cpack);

                BaseQuery request = new BaseQuery(scene);

                request.setRemote(true);

                if (nextpage) {
                    request.nextPageMode();
                } else {
                    request.appendMode();
                }

                request.setCount(DEFAULT_COUNT);

                RemoteLoadResult result = new NewsLoadTask().loadRemote(request);

                if (result.getNews().size() > 0) {

                    ArrayList<NewsItem> items = new ArrayList<NewsItem>();

                    for (com.cmcm.onews.model.NewsItem i : result.getNews()) {
                        if (i != null) {
                            items.add(NewsItem.createFromData(i, result.getScenario()));
                        }
                    }

                    callback.onResult(id, items);
                } else {
                    callback.onEmpty();
                }
            }
        });
    }

    /**
     * Runs on the heavy executor, so even a null item gets its onEmpty there rather than on the
     * caller's thread. A successful response is converted with the scenario that its status
     * reports.
     */
    public static void loadRecommend(final NewsItem item, final ResultCallback callback) {
        AsyncExecutor.executeHeavy(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    callback.onEmpty();
                    return;
                }

                NewsResponse batch =
                        ONewsSdk.INSTANCE.getRecommandNews(item.getDefaultScenario(),
                                item.getContentId(), item.getContentType());

                if (batch.getStatus().isSuccess()) {
                    ArrayList<NewsItem> items = new ArrayList<NewsItem>();

                    for (com.cmcm.onews.model.NewsItem i : batch.getNewsList()) {
                        if (i != null) {
                            items.add(NewsItem.createFromData(i, batch.getStatus().getScenario()));
                        }
                    }
                    callback.onResult(items);
                } else {
                    callback.onEmpty();
                }
            }
        });
    }

    /**
     * Combines cached album entries for the item's content id with a remote album load, both using
     * the type-4 form of its default scenario, with cached entries first. onEmpty is called only
     * when both come back empty.
     */
    public static void loadRelated(final NewsItem item, final ResultCallback callback) {
        AsyncExecutor.executeLongTime(new Runnable() {
            @Override
            public void run() {

                KeyQuery query = new KeyQuery(item.getDefaultScenario().toType4());

                query.setKey(item.getContentId());

                List<com.cmcm.onews.model.NewsItem> newsList = new NewsLoadTask().loadCachedAlbum(query).getNews();

                LoadRemoteQuery request = new LoadRemoteQuery(item
                        .getDefaultScenario().toType4());

                request.setContentId(item.getContentId());

                newsList.addAll(new NewsLoadTask().loadAlbum(request).getNews());

                List<NewsItem> list = new ArrayList<NewsItem>();

                for (com.cmcm.onews.model.NewsItem n : newsList) {
                    list.add(NewsItem.createFromData(n, item.getDefaultScenario().toType4()));
                }

                if (!list.isEmpty()) {
                    callback.onResult(list);
                } else {
                    callback.onEmpty();
                }

            }
        });
    }

    private static String getAdIdPrefix() {
        return AD_ID_PREFIX;
    }

    /**
     * Callback for fetchDetail; onSuccess receives the freshly loaded item wrapped with its
     * scenarios.
     */
    public interface ErrorCallback {
        void onSuccess(ScenarioNewsItem item);
        void onError(Exception e);
    }

    /**
     * Callback for the static fetch helpers: the list overload carries converted items and the
     * String overload carries raw response data, both tagged with the caller's id.
     */
    public interface ListCallback {

        public void onResult(String tag, List<NewsItem> list);

        public void onResult(String tag, String key);

        public void onEmpty();

    }

    /**
     * Callback for loadRecommend and loadRelated.
     */
    public interface ResultCallback {

        public void onResult(List<NewsItem> list);

        public void onEmpty();

    }

    /**
     * onNews(list, boolean, param) comes from a delivered preload and from loadMore, and
     * onNews(list, param, boolean) from loadNews's cache read. onNews(list, param) and onNoMore
     * come from loadTop, and onMoreNews and onEmpty from loadAfter. onFailed is called when a
     * replaced task's result arrives.
     */
    public interface NewsListener {

        void onRefresh(Object param);

        void onNews(List<NewsItem> news, boolean dirty, Object param);

        void onNews(List<NewsItem> updates, Object param);

        void onMoreNews(List<NewsItem> items, Object param);

        void onNews(List<NewsItem> news, Object param, boolean hasMore);

        void onNoMore(Object param);

        void onEmpty(Object param);

        void onFailed(Object param);

    }

}
