/*
 * Shows a pull-to-refresh list of recommended videos and switches a view animator between loading,
 * error and list children. Pull-down and the error page's refresh button go through
 * requestVideos(true), whose results are prepended. Pull-up and load-more go through
 * requestVideos(false), whose results are appended. The refreshing and loadingMore flags block a
 * second request of the same kind until its callback clears them, and pageOffset carries the
 * server offset between pages. When the fragment becomes visible, a video clicked elsewhere and
 * held in NewsSdk is put in the list and played. A broadcast receiver stops playback and reports
 * when the news UI hides.
 */
package com.cm.gags.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.gags.adapter.GagsVideoListAdapter;
import com.cm.gags.adapter.VideoItemHolder;
import com.cm.gags.common.logging.LogConfig;
import com.cm.gags.common.logging.Logger;
import com.cm.gags.common.ThreadUtils;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.pulltorefresh.NewsListView;
import com.cmcm.onews.pulltorefresh.OnLoadListener;
import com.cmcm.onews.pulltorefresh.RefreshMode;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.theme.ThemeUtils;
import com.cmcm.onews.ui.wave.NewsItemRootLayout;
import com.cmcm.onews.ui.widget.CmViewAnimator;
import com.cmcm.onews.ui.widget.MareriaProgressBar;
import com.cmcm.toupai.protocol.base.BaseRequest;
import com.cmcm.toupai.protocol.base.BaseResponse;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.protocol.reponse.ChannelVideoInfoResponse;
import com.cmcm.toupai.protocol.request_cn.VideoDetailRequest;
import com.cmcm.toupai.protocol.video.RecommendVideoRequest;
import com.cmcm.toupai.report.ListViewReport;
import com.cmcm.toupai.report.ReportMan;

import java.util.ArrayList;
import java.util.List;

public class GagsVideoListFragment extends NewsBaseFragment {

    protected static final int PAGE_SIZE = 6;    //相同参数的单次请求的返回结果的数量
    /**
     * Upward scrolling only moves scrollAnchor once the previous first visible item is above this
     * index.
     */
    private static final int SCROLL_THRESHOLD = 20;
    private ListView innerListView;

    private static final int CHILD_CONTENT = 2;

    /**
     * Child indexes of viewAnimator: 0 is loading and 1 is the error page. The list is child 2,
     * which the request and response code compares against as a literal.
     */
    private static final int CHILD_LOADING = 0;

    private static final int CHILD_ERROR = 1;

    private static final int CHILD_RESULT = 2;

    /**
     * Last value given to onStateChanged; the visibility receiver only reports list entry while
     * this is true.
     */
    private boolean visible = false;
    private MareriaProgressBar listProgress;
    private LinearLayout refreshNotify;
    private MareriaProgressBar refreshProgress;

    private NewsItemRootLayout    refreshButton;
    /**
     * Empty title.
     */
    private TextView emptyTitleView;

    private ImageView errorImage;
    /**
     * Empty hint.
     */
    private TextView emptyHintView;
    private CmViewAnimator viewAnimator;
    /**
     * Set by requestVideos for its kind of request and cleared first thing in that request's
     * success or failure callback. startRefresh, showLoadingState, requestRefreshIfIdle and
     * requestMore return early while the matching flag is set.
     */
    private volatile boolean refreshing = false;
    private volatile boolean loadingMore = false;
    private volatile boolean loadPending = false; //是否有拉取动作在等待中

    private GagsVideoListAdapter adapter;

    /**
     * Null until the first load. buildRequest resets it to an empty string whenever the adapter is
     * empty, and handleResponse replaces it with response.offset after each non-empty page.
     */
    private String pageOffset = null;
    private NewsListView listView;

    /**
     * Taken from the latest non-empty response, stamped on each of its videos and passed into
     * list-entry reports.
     */
    protected String upack;

    /**
     * @param scenario   频道
     */
    public static NewsBaseFragment newInstance(ONewsScenario scenario) {
        return attachScenario(new GagsVideoListFragment(), scenario);
    }

    /**
     * 注册界面可见性变化监听
     *
     * @param register 注册还是反注册
     */
    private void registerVisibilityReceiver(boolean register) {
        // Without a context there is nothing to register on, so the call is skipped.
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Unregistering can run from onStateChanged(false), onDestroyView and onDetach in turn; a
        // receiver that is not registered throws IllegalArgumentException, a RuntimeException that
        // is swallowed here.
        try {
            if (register) {
                IntentFilter intentFilter = new IntentFilter(
                        "NEWS_UI_VISIBLE_CHANGED");
                 context.registerReceiver(visibilityReceiver,
                        intentFilter);
            } else {
                context.unregisterReceiver(visibilityReceiver);
            }
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.onews__fragment_news_list, container, false);

        viewAnimator = v.findViewById(R.id.news);
        listProgress = v.findViewById(R.id.news_list_progress);

        refreshNotify = v.findViewById(R.id.news_refresh_notify);
        refreshProgress = v.findViewById(R.id.news_refresh_progress);

        refreshButton = v.findViewById(R.id.news_button_refresh);
        // The refresh button lives on the error page; startRefresh switches it to a busy look
        // before requesting again.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });

        emptyTitleView = v.findViewById(R.id.onews__list_empty_r2);
        errorImage = v.findViewById(R.id.onews_list_error);
        emptyHintView = v.findViewById(R.id.onews__list_empty_r1);

        listView = v.findViewById(R.id.news_list);
        listView.setMode(RefreshMode.BOTH);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setCanLoadMore(true);
        // Pull-down is guarded by both loadPending and refreshing. Pull-up and the footer's
        // onLoadMore both go through requestMore, so loadingMore stops them from sending two
        // load-more requests at once.
        listView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onPullDownToRefresh() {
                if (!loadPending) {
                    requestRefreshIfIdle();
                }
            }

            @Override
            public void onPullUpToLoadMore() { //不在加载更多时，发起上拉请求
                requestMore();
            }

            @Override
            public void onLoadMore() {
                requestMore();
            }
        });
        listView.setOnScrollListener(new ScrollListener());

        // The inner ListView is what scrollToVideo scrolls and searches for the clicked video's
        // row.
        innerListView = (ListView) listView.getRefreshableView();
        innerListView.setSelector(R.drawable.onews_sdk_drawable_transparent);
        innerListView.setDivider(null);
        innerListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        innerListView.setFooterDividersEnabled(false);
        innerListView.setHeaderDividersEnabled(false);
        innerListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //加载更多文字区域
        View view = LayoutInflater.from(getContext()).inflate(R.layout.onews__pulltorefresh_foot_view, null);
        TextView textView = view.findViewById(R.id.pulltorefresh_foot_view_tips);
        textView.setText(getResources().getString(R.string.gags__pr_load_more));
        listView.setLoadMoreView(view);


        // A scenario header is added only when the SDK supplies a provider.
        NewsSdk.ScenarioHeaderProvider provider = NewsSdk.INSTANCE.getIONewsScenarioHeader();
        if(provider != null){
            listView.addScenarioHeader(provider.getHeaderView(scenario));
        }

        //Set list adapter
        adapter = new GagsVideoListAdapter(getContext());
        listView.setAdapter(adapter);

        // Starts on the list child, so no loading or error page is shown before any request.
        viewAnimator.setDisplayedChild(2);
        //Set active flag
        active = true;

        // loadInitialIfNeeded also checks active, viewCreated and userVisible, so the first load
        // waits until the fragment is visible to the user.
        if (NewsSdk.INSTANCE.isCanLoadNewsData()) {
            loadInitialIfNeeded();
        }

        startScrollTracking();
        applyTextColors();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible is another trigger for the first load; once viewCreated is true,
        // repeated calls do nothing.
        loadInitialIfNeeded();
    }

    @Override
    public void onStateChanged(boolean isVisible) {
        super.onStateChanged(isVisible);
        // When hidden, the pending clicked video and the selected holder are dropped. When shown,
        // the clicked video is handled and list entry is reported. The receiver is registered only
        // while visible.
        visible = isVisible;
        if (!isVisible) {
            NewsSdk.INSTANCE.setClickedVideoInfo(null);
            if (adapter != null) {
                adapter.onHolderSelected(null);
            }
        } else {
            handleClickedVideo();
            ReportMan.getInstance().report(ListViewReport.createHomeListReport("1", "",upack),true);
        }
        registerVisibilityReceiver(isVisible);
    }

    @Override
    public void onPause() {
        super.onPause();
        // adapter is created in onCreateView, so this assumes the view was created. A ready player
        // is stopped with its cover shown; one not yet ready is only paused.
        GGYouTubePlayerView playerView = adapter.getPlayingPlayerView();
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
        loadInitialIfNeeded();
    }

    /**
     * Clears old rows, sets viewCreated so later calls skip this block, then shows the loading
     * child and requests the first page.
     */
    private void loadInitialIfNeeded() {
        if (active && !viewCreated && userVisible) {
            if (null != adapter) {
                adapter.clear();
            }
            viewCreated = true;
            showLoadingState();
        }
    }

    /**
     * Hides the error notice, gives the button its disabled look and spins the progress until
     * showErrorState puts them back.
     */
    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshNotify.setVisibility(View.INVISIBLE);
        refreshButton.setBackgroundResource(R.drawable.onews_sdk_btn_try_disable);
        refreshProgress.setVisibility(View.VISIBLE);
        refreshProgress.startAnimation();
        requestRefresh();
    }

    private void showErrorState() {
        refreshNotify.setVisibility(View.VISIBLE);
        applyRefreshButtonBackground();
        refreshProgress.setVisibility(View.GONE);
        refreshProgress.stopAnimation();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        registerVisibilityReceiver(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        registerVisibilityReceiver(false);
        // Resets the request flags so a recreated view can send new requests even if an earlier
        // request's callback has not arrived.
        refreshing = false;
        loadingMore = false;
        loadPending = false;
    }

    private void showLoadingState() {
        if (refreshing) { return; }
        // requestVideos switches the animator back to child 2 before sending, so the list child is
        // what stays shown while the request runs.
        viewAnimator.setDisplayedChild(CHILD_LOADING);
        requestRefresh();
    }


    private void requestRefresh() {
        requestVideos(true);
    }

    private void requestRefreshIfIdle() {
        if (refreshing) {   //由于下拉已经触发刷新，进行中，所以不再进一步处理
            return;
        }

        requestVideos(true);
    }

    private void requestMore() {
        if (loadingMore) {
            return;
        }
        requestVideos(false);
    }


    /**
     * Follows the first visible item between calls. It uses that position to start or reset scroll
     * tracking and to stop a video that has scrolled fully off screen.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        private int lastFirstVisibleItem = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Resting at the top, where the first visible item is 0 or 1, always restarts
                // tracking.
                if(lastFirstVisibleItem == 1 || lastFirstVisibleItem == 0){
                    startScrollTracking();
                }
                GGYouTubePlayerView player = adapter.getPlayingPlayerView();
                if (player != null) {
                    Rect windowVisibleDisplayFrame = new Rect();
                    // getGlobalVisibleRect returns false when no part of the player is on screen,
                    // and then playback stops and the cover is shown.
                    if (!player.getGlobalVisibleRect(windowVisibleDisplayFrame)) {
                        player.stopPlayerAndShowCover();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Moving down, except onto item 1, starts tracking. Moving up only counts once the
            // previous first item is beyond SCROLL_THRESHOLD. Example: from 25 to 24 records an
            // anchor of 25, and 25 minus 24 is 1, so nothing changes. Going on to 22 gives 25
            // minus 22, which is 3, more than 2, so tracking resets and the anchor returns to 0.
            // If the first item moves below the anchor, the anchor is cleared.
            if (lastFirstVisibleItem < firstVisibleItem && firstVisibleItem != 1) {
                //down
                startScrollTracking();
            } else if ((lastFirstVisibleItem > firstVisibleItem)) {
                //up
                if (lastFirstVisibleItem > SCROLL_THRESHOLD) {

                    if (scrollAnchor == 0) {
                        scrollAnchor = lastFirstVisibleItem;
                    }

                    if (scrollAnchor - firstVisibleItem > 2) {
                        resetScrollTracking();
                    } else if (scrollAnchor - firstVisibleItem < 0) {
                        scrollAnchor = 0;
                    }
                }
            }

            // Near the top, whether before or after this step, tracking is forced on whatever the
            // direction.
            if(lastFirstVisibleItem == 1 || lastFirstVisibleItem == 0 || firstVisibleItem == 1 || firstVisibleItem == 0){
                startScrollTracking();
            }

            if (SdkLog.enabled) {
                SdkLog.log("onScroll " + scrollAnchor);
            }
            // Saved last so every comparison above uses the position from the previous call.
            lastFirstVisibleItem = firstVisibleItem;
        }
    };

    /**
     * True after startScrollTracking and false after resetScrollTracking; each change also zeroes
     * scrollAnchor.
     */
    private boolean scrollTracking = false;

    private void resetScrollTracking() {
        if (scrollTracking) {
            scrollTracking = false;
            scrollAnchor = 0;

        }
    }

    private void startScrollTracking() {
        if (!scrollTracking) {
            scrollTracking = true;
            scrollAnchor = 0;
        }
    }

    /**
     * First visible item recorded when an upward scroll beyond the threshold begins; 0 means no
     * anchor is recorded.
     */
    private int scrollAnchor = 0;


    private BroadcastReceiver visibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Registered only for this action, so the check only filters stray intents.
            if (!action.equals("NEWS_UI_VISIBLE_CHANGED")) {
                return;
            }

            if (isDetached() || isActivityFinishing()) {
                return;
            }

            // A missing extra counts as shown.
            boolean show = intent.getBooleanExtra("NEWS_UI_VISIBLE_CHANGED_PARAM",
                    true);
            Logger.getInstance().verbose(LogConfig.LogType.LOG_TYPE_MAIN_UI, String.format("GagsVideoListFragment NewsVisibleChangedReceiver! show:%b", show));
            if (!show) {
                //报告用户行为
                ReportMan.getInstance().report(null, true);
                GGYouTubePlayerView player = adapter.getPlayingPlayerView();
                if (player != null) {
                    player.stopPlayerAndShowCover();
                }
            } else if (visible) {   //可见时报告进入视频列表
                ReportMan.getInstance().report(ListViewReport.createHomeListReport("1", "", upack),true);
            }
        }
    };

    private void applyTextColors() {
        emptyTitleView.setTextColor(ThemeUtils.getColor2(R.color.onews_sdk_font_title_black));
        emptyHintView.setTextColor(ThemeUtils.getColor2(R.color.onews_sdk_font_title_black));
        applyRefreshButtonBackground();
    }

    /**
     * In define mode the button always uses the disabled drawable; otherwise it uses the normal
     * one.
     */
    private void applyRefreshButtonBackground() {
        if (NewsSdk.INSTANCE.isEnableDefineMode()) {
            refreshButton.setBackground(
                    ThemeUtils.getDrawable2(R.drawable.onews_sdk_btn_try_disable));
        } else {
            refreshButton.setBackground(
                    ThemeUtils.getDrawable2(R.drawable.onews_sdk_btn_try));
        }
    }


    /**
     * The operation is "1" whenever the adapter is empty, whatever refresh says. With rows
     * present, a refresh sends "3" and a load-more sends "2". For "1" the adapter is cleared and
     * pageOffset restarts at an empty string. Example: the first load on an empty list sends "1"
     * with offset "". A later pull-up sends "2" with the offset of the last page.
     */
    protected RecommendVideoRequest buildRequest(final boolean refresh) {
        String operation;
        if (adapter.getCount() > 0) {
            operation = refresh ? "3" : "2";    //下拉刷新或加载更多
        } else {
            operation = "1";
        }
        if ("1".equals(operation)) {
            adapter.clear();
            pageOffset = "";
        }
        return RecommendVideoRequest.of(
                "10", operation, "0", 2, PAGE_SIZE, pageOffset, null, 1);
    }

    public void requestVideos(final boolean refresh) {
        if (2 != viewAnimator.getDisplayedChild()) {
            viewAnimator.setDisplayedChild(2);
        }
        // The flag is set before the request is built, so a repeated pull of the same kind is
        // ignored until a callback clears it.
        if (refresh) { refreshing = true; } else { loadingMore = true; }

        buildRequest(refresh)
                .request(new BaseRequest.Listener() {
                    @Override
                    public void onSuccess(Object response) {
                        // Clears the flag before handling, so handleResponse may start another
                        // request of the same kind.
                        if (refresh) { refreshing = false; } else { loadingMore = false; }
                        this.onResponse((ChannelVideoInfoResponse) response);
                    }

                    public void onResponse(ChannelVideoInfoResponse response) {
                        handleResponse(response, refresh);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (refresh) { refreshing = false; } else { loadingMore = false; }
                        handleError(error, refresh);
                    }
                });
    }

    /**
     * Only a ResponseException with error code -1 changes the UI. For a refresh on an empty list,
     * it shows the error page (child 1) with the network error image. For a refresh on a list with
     * rows, it posts a refresh event, and the refresh is completed for any error. For a load-more,
     * it completes the load-more and posts a load-more event.
     */
    private void handleError(Throwable error, boolean refresh) {
        if (refresh) {
            listProgress.stopAnimation();
            if (adapter.getCount() == 0) {
                // test network
                if (error instanceof BaseResponse.ResponseException) {
                    BaseResponse.ResponseException exception =
                            (BaseResponse.ResponseException) error;
                    if (exception.getErrorCode() == -1) {
                        showErrorState();
                        viewAnimator.setDisplayedChild(1);
                        emptyTitleView.setText(R.string.onews_sdk_list_empty_r2);
                        errorImage.setImageResource(R.drawable.onews__list_wifierror);
                    }
                }
            } else {

                // test network
                if (error instanceof BaseResponse.ResponseException) {
                    BaseResponse.ResponseException exception =
                            (BaseResponse.ResponseException) error;
                    if (exception.getErrorCode() == -1) {
                        EventPoster.postLoadRefresh(-1, scenario.getByte1());
                    }
                }

                //finish the refresh process
                listView.onRefreshComplete();
            }

        } else {

            if (error instanceof BaseResponse.ResponseException) {
                BaseResponse.ResponseException exception =
                        (BaseResponse.ResponseException) error;
                if (exception.getErrorCode() == -1) {
                    listView.onLoadMoreComplete(false);
                    EventPoster.postLoadMore(-1);
                }
            }

        }
    }

    /**
     * A null adapter or response only ensures the list child and returns without completing the
     * refresh or load-more.
     */
    protected void handleResponse(ChannelVideoInfoResponse response, boolean refresh) {
        if (null == adapter) {
            if (2 != viewAnimator.getDisplayedChild()) {
                viewAnimator.setDisplayedChild(2);
            }
            return;
        }

        if (null == response) {
            if (2 != viewAnimator.getDisplayedChild()) {
                viewAnimator.setDisplayedChild(2);
            }
            return;
        }

        // A failed or empty response still reaches the completion calls below but keeps the old
        // rows and pageOffset.
        if (response.isSucc()) {
            List<ChannelVideoInfo> retList = response.data;
            if (retList != null && retList.size() > 0) {
                upack = response.upack;
                //将upack置入VideoInfo
                for (ChannelVideoInfo videoInfo : retList) {
                    videoInfo.setUPack(upack);
                }
                // The adapter is given a separate list rather than response.data itself.
                ArrayList<ChannelVideoInfo> tmpDatas = new ArrayList<ChannelVideoInfo>();

                tmpDatas.addAll(retList);

                if (refresh) {
                    adapter.prependVideos(tmpDatas, false);
                } else {
                    adapter.appendVideos(tmpDatas, false);
                }

                pageOffset = response.offset;
            }

        }

        // Ends the pull indicator that matches the request kind, whether or not rows were added.
        if (refresh) {
            listView.onRefreshComplete();
        } else {
            listView.onLoadMoreComplete(false);
        }

    }

    /**
     * Used when the clicked video is not in the list. It fetches that video's record, stamps its
     * upack and hands the first entry to scrollToVideo. On success or failure, the list child is
     * shown.
     */
    private void insertVideoDetail(final ChannelVideoInfo videoInfo) {
        //发起视频详情页请求
        VideoDetailRequest request =
                VideoDetailRequest.createVideoDetailRequest("10",videoInfo.getVideoID());
        request.request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object o) {
                onDetailResponse((ChannelVideoInfoResponse) o);
            }

            public void onDetailResponse(ChannelVideoInfoResponse reponse) {
                List<ChannelVideoInfo> lstInfo = reponse.data;
                if (lstInfo != null && lstInfo.size() > 0) {
                    //将upack置入VideoInfo
                    lstInfo.get(0).setUPack(reponse.upack);
                    // Removes the clicked video if present. scrollToVideo then adds the fetched
                    // record, so it appears once.
                    adapter.removeVideo(videoInfo);
                    scrollToVideo(lstInfo.get(0));
                }
                if (2 != viewAnimator.getDisplayedChild()) {
                    viewAnimator.setDisplayedChild(2);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (2 != viewAnimator.getDisplayedChild()) {
                    viewAnimator.setDisplayedChild(2);
                }
            }
        });
    }

    /**
     * The clicked video is taken from NewsSdk and cleared, so each click is handled once. If
     * removeVideo finds it in the adapter, it is added back through scrollToVideo; otherwise its
     * details are fetched first.
     */
    private void handleClickedVideo() {
        ChannelVideoInfo clickedVideoInfo = NewsSdk.INSTANCE.getClickedVideoInfo();
        if (clickedVideoInfo == null) {
            return;
        }
        NewsSdk.INSTANCE.setClickedVideoInfo(null);

        // remove the video if the list has it
        if (adapter != null && adapter.getCount() > 0
                && adapter.removeVideo(clickedVideoInfo)) {
            if (2 != viewAnimator.getDisplayedChild()) {
                viewAnimator.setDisplayedChild(2);
            }
            scrollToVideo(clickedVideoInfo);
        } else {
            insertVideoDetail(clickedVideoInfo);
        }
    }


    /**
     * After 100 ms the video is added and the list jumps to position 0. After another 200 ms the
     * laid-out rows are searched for a holder with the same video ID, which is played and marked
     * selected. getChildAt returns null past the laid-out rows, so only rows on screen can match,
     * and the search stops at the first match.
     */
    private void scrollToVideo(final ChannelVideoInfo videoInfo) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // innerListView is set in onCreateView; the check skips the work if it has not
                // been set.
                if (innerListView != null) {
                    adapter.addVideo(videoInfo);
                    if (innerListView.getFirstVisiblePosition() > 0) {
                        innerListView.setSelection(0);
                    }
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < innerListView.getCount(); i++) {
                                if (innerListView.getChildAt(i) != null) {
                                    Object tag = innerListView.getChildAt(i).getTag();
                                    if (tag instanceof VideoItemHolder) {
                                        if (videoInfo.getVideoID().equals(
                                                ((VideoItemHolder)tag).getVideoInfo().getVideoID())) {
                                            ((VideoItemHolder)tag).getPlayerView().play();
                                            adapter.onHolderSelected((VideoItemHolder) tag);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    },200);
                }
            }
        },100);

    }

}
