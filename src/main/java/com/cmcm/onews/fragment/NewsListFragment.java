/*
 * Shows a pull-to-refresh news list for the current scenario. On first visibility it clears the
 * adapter and runs one load task with a cached query plus a first refresh request, then switches
 * the view animator between the loading, empty/error and list children. Pulling down runs a
 * refresh request whose items are put at the top, while both load-more callbacks page forward from
 * lastItemId and append. Results arrive from load tasks and reach the adapter through handler
 * posts, some delayed by about a second. Three volatile flags keep fetches from overlapping and
 * are cleared when the view is destroyed; on hide the fragment reports scroll depth, dwell time
 * and impressions.
 */
package com.cmcm.onews.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.view.GGYouTubeVideoPlayerView;
import com.cmcm.onews.event.BaseEvent;
import com.cmcm.onews.event.EventBus;
import com.cmcm.onews.event.EventListener;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.loader.BaseQuery;
import com.cmcm.onews.loader.CacheLoadResult;
import com.cmcm.onews.loader.CacheQuery;
import com.cmcm.onews.loader.NewsBatch;
import com.cmcm.onews.loader.NewsLoadResult;
import com.cmcm.onews.loader.NewsLoadTask;
import com.cmcm.onews.loader.NewsRequest;
import com.cmcm.onews.loader.RemoteLoadResult;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.NewsHeaderTable;
import com.cmcm.onews.report.ReportDispatcher;
import com.cmcm.onews.report.event.ContentClickReport;
import com.cmcm.onews.report.event.DwellTimeReport;
import com.cmcm.onews.report.event.ImpressionBatchReport;
import com.cmcm.onews.storage.NewsDbManager;
import com.cmcm.onews.util.AppUtils;
import com.cmcm.onews.util.ScenarioTitles;
import com.cmcm.onews.pulltorefresh.NewsListView;
import com.cmcm.onews.pulltorefresh.OnLoadListener;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.OnewsListAdapter;
import com.cmcm.onews.ui.item.Exposable;
import com.cmcm.onews.ui.item.ItemFactory;
import com.cmcm.onews.ui.item.LabelledNewsItem;
import com.cmcm.onews.ui.item.NewsItem;
import com.cmcm.onews.ui.item.VideoItem;
import com.cmcm.onews.ui.wave.NewsItemRootLayout;
import com.cmcm.onews.ui.widget.CmViewAnimator;
import com.cmcm.onews.ui.widget.MareriaProgressBar;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.listener.ScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on inherited state such as adapter, handler, currentScenario and the viewCreated,
 * dataLoaded and visibleToUser gates, and stays registered on the event bus from onCreate to
 * onDestroy.
 */
public class NewsListFragment extends NewsBaseListFragment implements View.OnClickListener, EventListener {

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;

    private static final int PAGE_SIZE = 20;

    /**
     * isFetchingNews covers the initial fetch and the pull-down refresh, isFetchingMore covers
     * paging forward, and isPullLoading marks an automatic refresh whose remote result must close
     * the refresh indicator.
     */
    private volatile boolean isFetchingNews = false;
    private volatile boolean isFetchingMore = false;
    private volatile boolean isPullLoading = false;
    /**
     * Seq of the last model item from the most recent non-empty batch, used as the paging cursor;
     * it stays Integer.MIN_VALUE until a batch with items arrives.
     */
    private int lastItemId = Integer.MIN_VALUE;
    /**
     * Counts completed refresh and paging loads and is reported as pageIndex * 10, so after the
     * first completed load it is 2 and 20 is reported.
     */
    private int pageIndex = 1;

    private CmViewAnimator viewAnimator;
    private NewsListView newsListView;
    private MareriaProgressBar listProgress;
    private LinearLayout refreshNotifyLayout;
    private MareriaProgressBar refreshProgress;
    private NewsItemRootLayout refreshButton;
    private TextView emptyText;
    private ImageView errorImage;
    private View rootView;
    /**
     * Lets the video stats flush happen only once, on the first result whose first item is a
     * VideoItem.
     */
    private boolean isFirstLoad = true;

    /**
     * Smallest first-visible position and largest end position (first + count) seen since the last
     * report; 0 doubles as not set.
     */
    int firstVisibleIndex = 0;
    int lastVisibleIndex = 0;
    /**
     * elapsedRealtime at the last onShow; 0 means the page was never shown, and reportPageStay
     * then sends nothing.
     */
    private long pageStartTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events keep arriving while the view is gone;
        // onEvent therefore checks for a detached activity.
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        initViews(inflater, container);
        // Set before loadIfVisible so its viewCreated gate passes; the load still waits for the
        // SDK's permission and for user visibility.
        viewCreated = true;
        if (NewsSdk.INSTANCE.isCanLoadNewsData()) {
            loadIfVisible();
        }
        return rootView;
    }

    /**
     * Returns the measured height of the adapter's first view, or -1 when there is no adapter or
     * no first view; before layout the measured height can be 0.
     */
    public int getListHeaderHeight() {
        if (null != adapter) {
            View headerView = adapter.getFirstView();
            if (headerView != null) {
                return headerView.getMeasuredHeight();
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    private void initViews(LayoutInflater inflater, final ViewGroup container) {
        rootView = inflater.inflate(R.layout.onews__fragment_news_list, container, false);
        viewAnimator = rootView.findViewById(R.id.news);
        listProgress = rootView.findViewById(R.id.news_list_progress);
        refreshNotifyLayout = rootView.findViewById(R.id.news_refresh_notify);
        refreshProgress = rootView.findViewById(R.id.news_refresh_progress);
        refreshButton = rootView.findViewById(R.id.news_button_refresh);
        emptyText = rootView.findViewById(R.id.onews__list_empty_r2);
        errorImage = rootView.findViewById(R.id.onews_list_error);
        newsListView = rootView.findViewById(R.id.news_list);


        refreshButton.setOnClickListener(this);
        // The pull-down gesture runs loadMore, which sends a refresh request and puts new items at
        // the top; both load-more callbacks run loadLatest, which pages from lastItemId and
        // appends.
        newsListView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onPullDownToRefresh() {
                // Skipped while an automatic refresh started from a cached result is pending,
                // since deliverNewsDelayed closes that refresh when the remote result comes in.
                if (!isPullLoading) {
                    NewsListFragment.this.loadMore();
                }
            }

            @Override
            public void onLoadMore() {
                loadLatest();
            }

            @Override
            public void onPullUpToLoadMore() {
                loadLatest();
            }
        });
        newsListView.setOnItemClickListener(new ItemClickListener());
        adapter = new OnewsListAdapter(getContext(), (ListView) newsListView.getRefreshableView());
        newsListView.setAdapter(adapter);
        newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll events are first forwarded to an optional SDK-wide listener.
                ScrollListener scrollerListerner = NewsSdk.INSTANCE.getNewsListScrollerListerner();
                if (scrollerListerner != null) {
                    scrollerListerner.onScrollStateChanged(view, scrollState);
                }
                // Once scrolling stops, a video player with no visible area on screen is reset.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    final GGYouTubeVideoPlayerView view1 = adapter
                            .getCurrentPlayerView();
                    if (view1 != null) {
                        boolean isVisiable = view1
                                .getGlobalVisibleRect(new Rect());
                        if (!isVisiable) {
                            view1.resetPlayer();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ScrollListener scrollerListerner = NewsSdk.INSTANCE.getNewsListScrollerListerner();
                if (scrollerListerner != null) {
                    scrollerListerner.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Keeps the smallest first position and the largest end position; e.g. first=3,
                // count=5 and then first=10, count=5 leave 3 and 15.
                if (firstVisibleIndex == 0 || firstVisibleIndex > firstVisibleItem) {
                    firstVisibleIndex = firstVisibleItem;
                }
                if (lastVisibleIndex == 0 || lastVisibleIndex < firstVisibleItem + visibleItemCount) {
                    lastVisibleIndex = firstVisibleItem + visibleItemCount;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GGYouTubeVideoPlayerView view = adapter.getCurrentPlayerView();
        if (view != null)
            if (view.canResume()) {
                view.resetPlayer();
            } else {
                view.pausePlayback();
            }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.news_button_refresh) {
            onRetryClicked();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility change may start the first load; dataLoaded keeps it to a single run.
        loadIfVisible();
        // Hiding the page pauses a video that is still playing.
        if (!isVisibleToUser && null != adapter) {
            GGYouTubeVideoPlayerView view = adapter.getCurrentPlayerView();
            if (view != null) {
                if (!view.isPaused()) {
                    view.pausePlayback();
                }
            }
        }
    }

    /**
     * Reports how many positions the user scrolled across since the last report, then clears both
     * trackers. Example: 3 and 15 give 12, and if either tracker is still 0 the value is 4.
     * Nothing is sent without a scenario or when the gap is negative.
     */
    public void reportScrollDepth() {
        if (currentScenario == null) {
            return;
        }

        // reset invalid index
        int gapIndex = lastVisibleIndex - firstVisibleIndex;
        if (firstVisibleIndex == 0 || lastVisibleIndex == 0) {
            gapIndex = 4;
        }
        Object title = ScenarioTitles.getTitle(currentScenario.getByte1());
        String scenarioTitle = title.toString();

        if (gapIndex < 0) {
            return;
        }
        StatsReporter.getInstance().reportStringRange(scenarioTitle, gapIndex, reportSource);
        firstVisibleIndex = 0;
        lastVisibleIndex = 0;
    }

    @Override
    protected void onNewsItemClick(AdapterView<?> listView, View itemView, int position, long id) {
        super.onNewsItemClick(listView, itemView, position, id);
        // Positions beyond the adapter's items are ignored, so getItemAt and the cast only see
        // real items.
        if (position <= adapter.getItems().size() - 1) {
            newsItemClick((LabelledNewsItem) adapter.getItemAt(position));
        }
    }

    private void newsItemClick(LabelledNewsItem item) {
        // Reporting errors are swallowed so a click never fails because of stats.
        try {
            ReportDispatcher.getInstance().report(new ContentClickReport(currentScenario, item.getModel()));
        } catch (Exception e) {

        }
    }

    /**
     * Sends the dwell time in whole seconds since onShow; e.g. 65,400 ms elapsed gives 65. The
     * duration uses elapsedRealtime, while the refresh time sent with it is wall-clock millis.
     */
    private void reportPageStay() {
        if (pageStartTime == 0) {
            return;
        }
        NewsHeaderTable newsHeaderTableItem = NewsDbManager.getInstance().queryHeader(currentScenario);
        String scenario = currentScenario.getHexWithPrefix();
        String channel = String.valueOf(newsHeaderTableItem.getChannelId());
        long endtime = SystemClock.elapsedRealtime();
        long refreshtime = System.currentTimeMillis();
        int dwelltime = (int) ((endtime - pageStartTime) / 1000);
        try {
            // When the scenario title equals this fixed string, the dwell time is also sent as a
            // code-level stat.
            if (((String) ScenarioTitles.getTitle(currentScenario.getByte1())).equals("\u89c6\u9891")) {
                StatsReporter.getInstance().reportCodeLevel(dwelltime, (byte) 8, (byte) 0);
            }
            ReportDispatcher.getInstance().report(new DwellTimeReport(scenario, String.valueOf(dwelltime), String.valueOf(refreshtime), channel));
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoadEnabled() {
        loadIfVisible();
    }

    private void loadIfVisible() {
        // Loads only after the view exists, only while the page is visible, and only once per
        // dataLoaded cycle; dataLoaded is set before the request, so repeated visibility callbacks
        // do not start a second fetch.
        if (!viewCreated || dataLoaded || !visibleToUser) {
            return;
        }
        if (null != adapter) {
            adapter.clearItems();
        }
        dataLoaded = true;
        // Child 0 serves as the loading state; showEmptyState switches to child 1 and showNewsList
        // to child 2.
        viewAnimator.setDisplayedChild(0);
        requestNews();
    }

    private void onRetryClicked() {
        // Ignored while the initial fetch runs, so repeated taps cannot stack requests.
        if (isFetchingNews) {
            return;
        }

        // Hides the retry prompt, dims the button and starts the retry spinner; hideRefreshNotify
        // brings the prompt back and stops the spinner once a result is shown.
        refreshNotifyLayout.setVisibility(View.INVISIBLE);
        refreshButton.setBackgroundResource(R.drawable.onews_sdk_btn_try_disable);
        refreshProgress.setVisibility(View.VISIBLE);
        refreshProgress.startAnimation();
        requestNews();
    }

    private void hideRefreshNotify() {
        refreshNotifyLayout.setVisibility(View.VISIBLE);
        refreshProgress.setVisibility(View.GONE);
        refreshProgress.stopAnimation();
    }

    /**
     * Applies each batch of the initial fetch and drops results for a page that is no longer
     * valid. Cached batches replace the list at once; remote batches go through
     * deliverNewsDelayed.
     */
    public void onNewsResult(final NewsBatch batch) {
        if (isPageInvalid()) {
            return;
        }
        // Updated before the items are built, so loadLatest pages on from the end of this batch.
        updateLastItemId(batch);
        // The exposure callback refreshes the adapter on the UI thread and does nothing once the
        // fragment is detached.
        final List<NewsItem> items = ItemFactory.createItems(getActivity(), batch, new Exposable() {
            @Override
            public void expose() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        if (null != adapter && null != viewAnimator) {
            if (items != null && !items.isEmpty()) {
                // Only the first result in this fragment's life whose first item is a video
                // flushes this stat.
                if (items.get(0) instanceof VideoItem && isFirstLoad) {
                    isFirstLoad = false;
                    StatsReporter.getInstance().flushIntPair(1, 1);
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (batch instanceof CacheLoadResult) {
                        adapter.setItems(items);
                        NewsListFragment.this.showNewsList();
                        // a cached result may ask for an automatic pull refresh
                        if (((CacheLoadResult) batch).shouldAutoRefresh() && items != null && !items.isEmpty()) {
                            // isPullLoading makes the coming remote result close the refresh, and
                            // it stops the pull callback from starting loadMore on top of it.
                            isPullLoading = true;
                            newsListView.autoRefresh();
                        }
                    } else if (batch instanceof RemoteLoadResult) {
                        // While an automatic refresh is pending, the remote result is applied
                        // after 1000 ms; otherwise it is applied at once.
                        deliverNewsDelayed(batch, items, isPullLoading ? 1000 : 0);
                    }
                }
            });
        }
    }

    /**
     * Replaces the list only when the batch asks for it. A pending automatic refresh is closed
     * and, if it brought items, announced with code -100. showEmptyState then checks the list 1000
     * ms later to pick the empty or the list view.
     */
    private void deliverNewsDelayed(final NewsBatch batch, final List<NewsItem> items, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (batch.replace) {
                    adapter.setItems(items);
                }
                if (isPullLoading) {
                    newsListView.onRefreshComplete();
                    isPullLoading = false;
                    if (items != null && !items.isEmpty()) {
                        EventPoster.postLoadRefresh(-100, currentScenario.getByte1());
                    }
                }
                showEmptyState();
            }

        }, delayMillis);

    }

    /**
     * Switches to the list child only when the adapter has items; with none, the current child
     * stays.
     */
    private void showNewsList() {
        if (adapter.getCount() > 0) {
            listProgress.stopAnimation();
            hideRefreshNotify();
            if (2 != viewAnimator.getDisplayedChild()) {
                viewAnimator.setDisplayedChild(2);
            }
        }
    }

    /**
     * Handles paging results and expects a RemoteLoadResult. Slow requests are applied sooner:
     * 1500 ms elapsed gives delayTime 1000 and a post after 0 ms, while 400 ms elapsed gives a
     * post after 1000 ms.
     */
    public void onLoadMoreResult(NewsBatch batch) {
        if (isPageInvalid()) {
            return;
        }
        updateLastItemId(batch);
        final RemoteLoadResult remote = (RemoteLoadResult) batch;
        long needDelay = batch.getElapsedTime();
        long delayTime = needDelay > 1000 ? 1000 : 0;
        final List<NewsItem> items = ItemFactory.createItems(getActivity(), batch);

        if (null != adapter && null != newsListView) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Event codes are -1 for a network error and 0 for no more items; in the
                    // no-more case load-more is turned off for this list.
                    if (remote.isNetworkError()) {
                        newsListView.onLoadMoreComplete(false);
                        EventPoster.postLoadMore(-1);
                    } else if (remote.isNoMore()) {
                        newsListView.onLoadMoreComplete(true);
                        newsListView.setCanLoadMore(false);
                        EventPoster.postLoadMore(0);
                    } else {
                        adapter.appendItems(items);
                        newsListView.onLoadMoreComplete(false);
                    }
                }
            }, 1000 - delayTime);
        }
    }

    /**
     * Takes the seq of the batch's last model item; a null or empty batch leaves the cursor
     * unchanged.
     */
    private void updateLastItemId(NewsBatch batch) {
        if (null != batch && null != batch.getNewsList() && !batch.getNewsList().isEmpty()) {
            lastItemId = ((com.cmcm.onews.model.NewsItem) batch.getNewsList().get(batch.getNewsList().size() - 1)).getSeq();
        }
    }

    /**
     * Handles the pull-down refresh result and expects a RemoteLoadResult. New items go to the
     * top, and the refresh event carries -1 for a network error, 0 for nothing new, or the item
     * count, e.g. 7 for seven items.
     */
    public void onRefreshResult(NewsBatch batch) {
        if (isPageInvalid()) {
            return;
        }
        final RemoteLoadResult remote = (RemoteLoadResult) batch;
        final List<NewsItem> items = ItemFactory.createItems(getActivity(), batch);
        if (null != adapter && null != newsListView) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (remote.isNetworkError()) {
                        EventPoster.postLoadRefresh(-1, currentScenario.getByte1());
                    } else {
                        if (items.isEmpty()) {
                            EventPoster.postLoadRefresh(0, currentScenario.getByte1());
                        } else {
                            EventPoster.postLoadRefresh(items.size(), currentScenario.getByte1());
                            adapter.prependItems(items);
                        }
                    }
                    // The refresh indicator is closed in every branch.
                    newsListView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * After 1000 ms, an empty adapter gets the empty child, with a no-data or a no-network message
     * chosen by current connectivity and a matching stats report; a non-empty adapter gets the
     * list.
     */
    private void showEmptyState() {
        if(null == adapter) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getCount() == 0) {
                    listProgress.stopAnimation();
                    hideRefreshNotify();
                    viewAnimator.setDisplayedChild(1);
                    // The title stays empty when there is no scenario.
                    String scenarioTitle = "";
                    if (currentScenario != null){
                        scenarioTitle = ScenarioTitles.getTitle(currentScenario.getByte1()).toString();
                    }
                    if (AppUtils.isNetworkAvailable(ONewsSdk
                            .INSTANCE.getAppContext())) {
                        StatsReporter.getInstance().reportText((byte) 1, "4", scenarioTitle);
                        emptyText.setText(R.string.onews_sdk_list_empty_r3);
                        errorImage.setImageResource(R.drawable.onews__list_no_data);
                    } else {
                        StatsReporter.getInstance().reportText((byte) 3, "4", scenarioTitle);
                        emptyText.setText(R.string.onews_sdk_list_empty_r2);
                        errorImage.setImageResource(R.drawable.onews__list_wifierror);
                    }

                } else {
                    showNewsList();
                }
            }
        }, 1000);
    }

    @Override
    protected void onHide() {
        super.onHide();
        reportScrollDepth();
        reportPageStay();
        if(null == adapter) {
            return;
        }
        HashMap<String, LabelledNewsItem> itemFilterHashMap = (HashMap<String, LabelledNewsItem>) adapter.getItemMap();
        if (!itemFilterHashMap.isEmpty()) {
            // Both lists are filled in the same loop, so news.get(i) and scenarios.get(i) belong
            // to the same item.
            List<com.cmcm.onews.model.NewsItem> news = new ArrayList<>();
            List<ONewsScenario> scenarios = new ArrayList<>();
            for (Map.Entry<String, LabelledNewsItem> pairs : itemFilterHashMap.entrySet()) {
                LabelledNewsItem newsItem = pairs.getValue();
                com.cmcm.onews.model.NewsItem news_item = newsItem.getModel();
                ONewsScenario scenario = newsItem.getScenario();
                news.add(news_item);
                scenarios.add(scenario);
            }
            try {
                ReportDispatcher.getInstance().report(new ImpressionBatchReport(news, scenarios, currentScenario));
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Starts the dwell timer that reportPageStay reads.
        pageStartTime = SystemClock.elapsedRealtime();

        if (((String) ScenarioTitles.getTitle(currentScenario.getByte1())).equals("\u89c6\u9891")) {
            StatsReporter.getInstance().flushIntPair(1, 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fetch flags so a new view is not blocked by a task that was running with the
        // old one.
        isFetchingNews = false;
        isFetchingMore = false;
        isPullLoading = false;
        adapter.unregisterPauseReceiver();
    }

    private void requestNews() {
        doRequestNews();
    }

    /**
     * Runs one task with two requests: a cache query for up to PAGE_SIZE (20) items and a first
     * refresh request. Each stored batch goes to onNewsResult, which tells them apart by type.
     * isFetchingNews is cleared only in onLoadFinished, and the task's result code is reported.
     */
    private void doRequestNews() {
        CacheQuery cacheQuery = new CacheQuery(currentScenario);
        cacheQuery.setCount(PAGE_SIZE);
        BaseQuery refreshQuery = new BaseQuery(currentScenario);
        refreshQuery.setRefresh(true);
        new NewsLoadTask() {
            @Override
            public void onStart() {
                super.onStart();
                isFetchingNews = true;
                listProgress.startAnimation();
            }

            @Override
            protected void storeResult(NewsRequest newsRequest, NewsBatch newsBatch) {
                super.storeResult(newsRequest, newsBatch);
                onNewsResult(newsBatch);
            }

            @Override
            protected void onLoadFinished(NewsLoadResult newsLoadResult) {
                super.onLoadFinished(newsLoadResult);
                isFetchingNews = false;
                StatsReporter.getInstance().reportTriple((byte) 3, (byte) 1, (byte) newsLoadResult.getResultCode());
            }
        }.execute(new NewsRequest[]{cacheQuery, refreshQuery.buildFirstRequest()});

    }

    /**
     * Handles the pull-down refresh. The counter grows even when the pull is rejected; while the
     * initial fetch runs, the indicator is closed and nothing is requested. Without a network a
     * toast is shown, but the request still goes out.
     */
    private void loadMore() {
        loadMoreCount++;
        if (isFetchingNews) {
            newsListView.onRefreshComplete();
            return;
        }
        if (null != getActivity() && !AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.onews_sdk_no_network), Toast.LENGTH_SHORT).show();
        }
        BaseQuery moreNewsQuery = new BaseQuery(currentScenario);
        moreNewsQuery.setRefresh(false);

        new NewsLoadTask() {
            @Override
            public void onStart() {
                super.onStart();
                isFetchingNews = true;
            }

            @Override
            protected void storeResult(NewsRequest newsRequest, NewsBatch newsBatch) {
                super.storeResult(newsRequest, newsBatch);
                isFetchingNews = false;
                onRefreshResult(newsBatch);
                // pageIndex is shared with loadLatest, so the reported value counts both kinds of
                // load.
                pageIndex++;
                StatsReporter.getInstance().reportTriple((byte) 2, (byte) 1, (byte) (pageIndex * 10));
            }
        }.execute(new NewsRequest[]{moreNewsQuery.buildRefreshRequest()});
    }

    /**
     * Pages forward from lastItemId by PAGE_SIZE. isFetchingMore lets only one such request run at
     * a time, and onLoadMoreResult appends the results.
     */
    private void loadLatest() {
        loadLatestCount++;
        if (isFetchingMore) {
            return;
        }
        if (null != getActivity() && !AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.onews_sdk_no_network), Toast.LENGTH_SHORT).show();
        }
        BaseQuery refreshNewsQuery = new BaseQuery(currentScenario);
        refreshNewsQuery.setLoadMore(true, lastItemId, PAGE_SIZE);
        // For scenarios whose byte1 is not 0, the paging query is also flagged as a refresh.
        if (currentScenario.getByte1() != 0) {
            refreshNewsQuery.setRefresh(true);
        }
        new NewsLoadTask() {
            @Override
            public void onStart() {
                super.onStart();
                isFetchingMore = true;
            }

            @Override
            protected void storeResult(NewsRequest newsRequest, NewsBatch newsBatch) {
                super.storeResult(newsRequest, newsBatch);
                isFetchingMore = false;
                onLoadMoreResult(newsBatch);
                pageIndex++;
                StatsReporter.getInstance().reportTriple((byte) 1, (byte) 1, (byte) (pageIndex * 10));
            }
        }.execute(new NewsRequest[]{refreshNewsQuery.buildMoreRequest()});

    }

    @Override
    protected void onReset() {
        super.onReset();
        adapter.resetProgress();
    }



    @Override
    public void onEvent(final BaseEvent bus) {
        if(getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NewsListFragment.this.handleEvent(bus);
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
