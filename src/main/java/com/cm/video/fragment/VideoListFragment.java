/*
 * Shows a pull-to-refresh list of recommended videos, pages through them with a remote video
 * request, and reports how long the page stays visible. onCreateView binds the views and builds
 * the list and adapter; loadDataIfVisible then starts one first load when the fragment is active
 * and visible. Pull-down and pull-up gestures go through refreshList and loadMoreList to
 * requestVideos. Its listener passes the outcome to handleResponse or handleError, which update
 * the adapter, the paging cursor and the list's completion state. The volatile flags refreshing
 * and loadingMore stop overlapping requests, and onDestroyView resets them; the adapter's player
 * is paused or stopped when the page is hidden, paused or scrolled away.
 */
package com.cm.video.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.video.adapter.VideoListAdapter;
import com.cmcm.cmnews.commonlibrary.DurationReporter;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.onews.loader.BaseQuery;
import com.cmcm.onews.loader.CacheQuery;
import com.cmcm.onews.loader.NewsBatch;
import com.cmcm.onews.loader.NewsLoadResult;
import com.cmcm.onews.loader.NewsLoadTask;
import com.cmcm.onews.loader.NewsRequest;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.pulltorefresh.NewsListView;
import com.cmcm.onews.pulltorefresh.OnLoadListener;
import com.cmcm.onews.pulltorefresh.RefreshMode;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.wave.NewsItemRootLayout;
import com.cmcm.onews.ui.widget.CmViewAnimator;
import com.cmcm.onews.ui.widget.MareriaProgressBar;
import com.cmcm.onews.util.AppUtils;
import com.cmcm.toupai.protocol.base.BaseRequest;
import com.cmcm.toupai.protocol.base.BaseResponse;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.protocol.reponse.ChannelVideoInfoResponse;
import com.cmcm.toupai.protocol.video.RecommendVideoRequest;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends NewsBaseFragment implements View.OnClickListener {
    /**
     * Item count for the cache query in requestList; video requests use INITIAL_PAGE_SIZE instead.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Page size that buildRequest passes to every RecommendVideoRequest.
     */
    protected static final int INITIAL_PAGE_SIZE = 10;
    /**
     * Child indices of viewAnimator for the list, the empty or error view and the loading view;
     * bindViews starts on VIEW_LOADING.
     */
    private static final int VIEW_CONTENT = 0;
    private static final int VIEW_EMPTY = 1;
    private static final int VIEW_LOADING = 2;
    private NewsListView newsListView;
    private ListView listView;
    private CmViewAnimator viewAnimator;
    private VideoListAdapter adapter;
    private MareriaProgressBar listProgress;
    private LinearLayout refreshNotify;
    private NewsItemRootLayout refreshButton;
    private MareriaProgressBar refreshProgress;
    private TextView emptyText;
    private ImageView errorImage;
    /**
     * True while the task from requestList runs; loadInitial, startRefresh and refreshList return
     * early while it is set.
     */
    private volatile boolean refreshing = false;
    /**
     * Set by loadMoreList and cleared when the load-more request answers, so the two load-more
     * callbacks cannot send duplicate requests.
     */
    private volatile boolean loadingMore = false;
    /**
     * Pull-down refresh runs only while this is false; onDestroyView resets it.
     */
    private volatile boolean loadComplete = false;
    private static final int SCROLL_THRESHOLD = 20;
    /**
     * First visible row that ScrollListener records when an upward scroll starts past
     * SCROLL_THRESHOLD; zero means nothing is recorded.
     */
    private int scrollDistance = 0;
    /**
     * Taken from the last successful non-empty response and copied into each of that response's
     * items.
     */
    protected String upack;
    /**
     * Paging cursor sent with each video request: set to an empty string on a first load, then
     * replaced by each non-empty response's offset.
     */
    private String pageOffset = null;

    public static NewsBaseFragment newInstance(ONewsScenario scenario) {
        return attachScenario(new VideoListFragment(), scenario);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.onews__fragment_news_list, container, false);
        // Views must be bound and the adapter created before any load, because the load path
        // touches viewAnimator, the progress bars and the adapter.
        bindViews(layout);
        initListView(layout);
        // loadDataIfVisible needs this flag as well as visibility before it starts the first load.
        active = true;
        if (NewsSdk.INSTANCE.isCanLoadNewsData()) {
            loadDataIfVisible();
        }
        return layout;
    }
    /**
     * Elapsed-realtime stamp from the last onVisible; while it is zero, onInvisible reports
     * nothing.
     */
    private long visibleStartTime = 0;
    @Override
    protected void onInvisible() {
        Log.i("lw", "onInvisible: " + SystemClock.elapsedRealtime());
        // Example: onVisible at 1000 ms followed by onInvisible at 6000 ms reports 5000 ms.
        if (visibleStartTime != 0) {
            DurationReporter.addTypeSixDuration(SystemClock.elapsedRealtime() - visibleStartTime);
        }
    }

    @Override
    protected void onVisible() {
        Log.i("lw", "onVisible: " + SystemClock.elapsedRealtime());
        visibleStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, which is why adapter is null-checked below.
        loadDataIfVisible();
        if (!isVisibleToUser) {
            if (adapter != null) {
                GGYouTubePlayerView playerView = adapter.getPlayerView();
                if (playerView != null && !playerView.isPaused()) {
                    playerView.pause();

                }

            }
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on onCreateView having created the adapter; a ready player is stopped and shows
        // its cover, and one that is not ready is only paused.
        GGYouTubePlayerView playerView = adapter.getPlayerView();
        if (playerView != null) {
            if (playerView.isReady()) {
                playerView.stopPlayerAndShowCover();
            } else {
                playerView.pause();
            }
        }

    }

    @Override
    public void onRefresh() {

        loadDataIfVisible();
    }

    /**
     * Starts the first load at most once per viewCreated cycle: the flag is set before loading so
     * later visibility or refresh calls skip it, and stale items are cleared first.
     */
    private synchronized void loadDataIfVisible() {
        if (active && !viewCreated && userVisible) {
            if (adapter != null) {
                adapter.clearItems();
            }
            viewCreated = true;
            loadInitial();
        }
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        // Hides the notice, greys out the button and spins the progress bar; showContent restores
        // the notice and the progress bar when the load task finishes.
        refreshNotify.setVisibility(View.INVISIBLE);
        refreshButton.setBackgroundResource(R.drawable.onews_sdk_btn_try_disable);
        refreshProgress.setVisibility(View.VISIBLE);
        refreshProgress.startAnimation();
        loadData();
    }

    private void showContent() {
        refreshNotify.setVisibility(View.VISIBLE);
        refreshProgress.setVisibility(View.GONE);
        refreshProgress.stopAnimation();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so a recreated view is not blocked by a flag left set by a request that was still
        // pending.
        refreshing = false;
        loadingMore = false;
        loadComplete = false;
    }


    private void loadInitial() {
        if (refreshing) {
            return;
        }
        viewAnimator.setDisplayedChild(VIEW_CONTENT);
        loadData();
    }

    private void loadData() {
        requestList();
    }

    private void requestList() {
        // A cached query for up to PAGE_SIZE items and a remote query run together in one
        // NewsLoadTask.
        CacheQuery q1 = new CacheQuery(scenario);
        q1.setCount(PAGE_SIZE);
        BaseQuery q2 = new BaseQuery(scenario);
        q2.setLoadRemote(true);
        new NewsLoadTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Set before the task's work starts and cleared in onLoadFinished, so no second
                // refresh can start in between.
                refreshing = true;
                listProgress.startAnimation();
            }

            @Override
            protected void storeResult(NewsRequest request, NewsBatch batch) {
                super.storeResult(request, batch);
            }

            @Override
            protected void onLoadFinished(NewsLoadResult result) {
                super.onLoadFinished(result);
                refreshing = false;
                listProgress.stopAnimation();
                showContent();
                // Reports the task's result code together with two fixed values.
                StatsReporter.getInstance().reportTriple(
                        (byte) 3, (byte) 1,
                        (byte) result.getResultCode());
            }
        }.execute(new NewsRequest[]{q1, q2.toRequest()});
    }

    private void refreshList() {
        if (refreshing) {
            return;
        }

        // Pull-down path; it is skipped while the task from requestList is running.
        requestVideos(true);
    }

    private void loadMoreList() {
        if (loadingMore) {
            return;
        }
        // Set before the request is sent, so the second of two load-more callbacks returns early.
        loadingMore = true;

        requestVideos(false);
    }

    /**
     * dt is "1" when the list is empty, even for load-more; "3" for a pull-down over existing
     * items; "2" for load-more over existing items. Example: 5 items with pullDown false give "2"
     * and keep the current pageOffset.
     */
    protected RecommendVideoRequest buildRequest(boolean pullDown) {
        String dt = "1";
        if (adapter.getCount() > 0) {
            if (pullDown) {
                dt = "3";
            } else {
                dt = "2";
            }
        }

        // A first load starts over: it drops existing items and resets the paging cursor to an
        // empty string.
        if ("1".equals(dt)) {
            adapter.clearItems();
            pageOffset = "";
        }
        return RecommendVideoRequest.of("10", dt, "0", 2, INITIAL_PAGE_SIZE, pageOffset, null, 1);

    }

    public void requestVideos(final boolean pullDown) {
        if (VIEW_LOADING != viewAnimator
                .getDisplayedChild()) {
            viewAnimator.setDisplayedChild(VIEW_LOADING);
        }
        // With no network only a toast is shown; the request is still sent.
        if (getActivity() != null && !AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.onews_sdk_no_network),
                    Toast.LENGTH_SHORT).show();
        }
        buildRequest(pullDown).request(new BaseRequest.Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        // Assumes the result is a ChannelVideoInfoResponse; any other type throws
                        // ClassCastException here.
                        onResponse((ChannelVideoInfoResponse) o);
                    }

                    public void onResponse(ChannelVideoInfoResponse response) {
                        handleResponse(response, pullDown);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        handleError(error, pullDown);
                    }
                }
        );

    }

    private void handleError(Throwable error, boolean pullDown) {
        // A pull-down failure on an empty list shows the empty view with the network-error image
        // only for error code -1 and does not complete the refresh header. With items present,
        // code -1 posts a refresh event and the header is always completed.
        if (pullDown) {
            listProgress.stopAnimation();
            if (adapter.getCount() == 0) {
                if (error instanceof BaseResponse.ResponseException
                        && ((BaseResponse.ResponseException) error).getErrorCode() == -1) {
                    showContent();
                    viewAnimator.setDisplayedChild(VIEW_EMPTY);
                    emptyText.setText(R.string.onews_sdk_list_empty_r2);
                    errorImage.setImageResource(R.drawable.onews__list_wifierror);
                }
            } else {
                if (error instanceof BaseResponse.ResponseException
                        && ((BaseResponse.ResponseException) error).getErrorCode() == -1) {
                    EventPoster.postLoadRefresh(-1, scenario.getByte1());
                }
                newsListView.onRefreshComplete();
            }
        } else {
            // Every load-more failure is completed; only error code -1 is posted.
            loadingMore = false;
            newsListView.onLoadMoreComplete(false);
            if (error instanceof BaseResponse.ResponseException
                    && ((BaseResponse.ResponseException) error).getErrorCode() == -1) {
                EventPoster.postLoadMore(-1);
            }
        }
    }

    protected void handleResponse(ChannelVideoInfoResponse response, boolean pullDown) {
        // Cleared first, so every return below, including the early ones, releases the load-more
        // guard.
        if (!pullDown) {
            loadingMore = false;
        }

        // With no adapter, or below with no response, the loading view is shown and the list's
        // refresh or load-more state is not completed.
        if (adapter == null) {
            if (VIEW_LOADING != viewAnimator.getDisplayedChild()) {
                viewAnimator.setDisplayedChild(VIEW_LOADING);
            }
            return;
        }

        if (response == null) {
            if (VIEW_LOADING != viewAnimator.getDisplayedChild()) {
                viewAnimator.setDisplayedChild(VIEW_LOADING);
            }
            return;
        }

        // Only a successful response with items changes the adapter and pageOffset; otherwise the
        // list is just completed. Example: a load-more that returns 10 items with a new offset
        // appends them, and the next load-more sends that offset.
        if (response.isSucc()) {
            List<ChannelVideoInfo> data = response.data;
            if (data != null && data.size() > 0) {
                upack = response.upack;
                for (ChannelVideoInfo info : data) {
                    info.setUPack(upack);
                }
                ArrayList<ChannelVideoInfo> newData = new ArrayList<>(data);
                // A pull-down replaces the adapter contents with a copy of the items; a load-more
                // appends them.
                if (pullDown) {
                    adapter.setData(newData, false);
                } else {
                    adapter.appendData(newData, false);
                }
                pageOffset = response.offset;
            }
        }
        if (pullDown) {
            newsListView.onRefreshComplete();
        } else {
            newsListView.onLoadMoreComplete(false);
        }
    }

    private void bindViews(View layout) {
        if (layout == null) {
            return;
        }

        viewAnimator = (CmViewAnimator) layout.findViewById(R.id.news);
        listProgress = (MareriaProgressBar) layout.findViewById(R.id.news_list_progress);
        refreshNotify = (LinearLayout) layout.findViewById(R.id.news_refresh_notify);
        refreshProgress = (MareriaProgressBar) layout.findViewById(R.id.news_refresh_progress);
        refreshButton = (NewsItemRootLayout) layout.findViewById(R.id.news_button_refresh);
        emptyText = (TextView) layout.findViewById(R.id.onews__list_empty_r2);
        errorImage = (ImageView) layout.findViewById(R.id.onews_list_error);
        // Starts on the loading child; clicks on the refresh button go to onClick.
        viewAnimator.setDisplayedChild(VIEW_LOADING);
        refreshButton.setOnClickListener(this);
    }

    private void initListView(View layout) {
        newsListView = (NewsListView) layout.findViewById(R.id.news_list);
        // BOTH enables pull-down refresh and pull-up load-more, which the OnLoadListener below
        // routes.
        newsListView.setMode(RefreshMode.BOTH);
        newsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        newsListView.setCanLoadMore(true);
        // set load more view
        View foot_view = LayoutInflater.from(getContext()).inflate(R.layout.onews__pulltorefresh_foot_view, null);
        TextView load_tips = (TextView) foot_view.findViewById(R.id.pulltorefresh_foot_view_tips);

        String tips = getResources().getString(R.string.gags__pr_load_more);
        load_tips.setText(tips);
        newsListView.setLoadMoreView(foot_view);

        // The only adapter that the load, pause and scroll paths read; it exists only after
        // onCreateView.
        adapter = new VideoListAdapter(getContext());

        newsListView.setAdapter(adapter);
        listView = (ListView) newsListView.getRefreshableView();
        listView.setSelector(R.drawable.onews_sdk_drawable_transparent);
        listView.setDivider(null);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        newsListView.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onPullDownRefresh() {
                if (!loadComplete) {

                    refreshList();
                }
            }

            // Both load-more callbacks share loadMoreList, whose loadingMore guard lets only one
            // request run at a time.
            @Override
            public void onPullUpLoadMore() {

                loadMoreList();
            }

            @Override
            public void onLoadMore() {

                loadMoreList();
            }
        });

        newsListView.setOnScrollListener(new ScrollListener());


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.news_button_refresh) {
            startRefresh();
        }
    }


    /**
     * Stops the adapter's player when a scroll settles with the player fully off screen, and
     * records where an upward scroll began.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        private int firstVisibleItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (scrollState == SCROLL_STATE_IDLE) {
                GGYouTubePlayerView playerView = adapter.getPlayerView();
                if (playerView != null) {
                    Rect rect = new Rect();
                    // getGlobalVisibleRect returns false when no part of the player is visible on
                    // screen.
                    boolean b = playerView.getGlobalVisibleRect(rect);
                    if (!b) {
                        playerView.stopPlayerAndShowCover();

                    }
                }

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // this.firstVisibleItem holds the previous index. Example: scrolling up from row 30 to
            // 29 records 30; a later upward step from 35 to 34 finds 30 - 34 < 0 and clears the
            // value.
            if (this.firstVisibleItem > firstVisibleItem && this.firstVisibleItem > SCROLL_THRESHOLD) {
                if (scrollDistance == 0) {
                    scrollDistance = this.firstVisibleItem;
                }

                if ((scrollDistance - firstVisibleItem) < 0) {
                    scrollDistance = 0;
                }
            }

            this.firstVisibleItem = firstVisibleItem;
        }
    }
}
