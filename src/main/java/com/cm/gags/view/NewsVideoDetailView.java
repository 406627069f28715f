/*
 * Builds and drives a video detail screen: it inflates the layout, plays the given item, shows its
 * title and play count, loads a recommendation ad and a list of related items with ad cards mixed
 * in, and runs a red-packet reward flow. bindVideo must follow construction, since it creates the
 * CoinTimer that the player listeners and red-packet methods read. Play and pause events pause and
 * resume that timer, and each coin change fills the red-packet progress or, once it is full, asks
 * the server to create the packet. The flags redPacketRequesting, redPacketClaimed and
 * canShowRedPacket are shared between these callbacks and the click handlers; they block repeat
 * requests and stop the flow after a failure. Full-screen mode swaps the video area's size and the
 * screen orientation and hides the rest of the page.
 */
package com.cm.gags.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.NewsVideoDetailActivity;
import com.cm.gags.util.CoinTimer;
import com.cm.gags.video.player.PlayerControlListener;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.request.AdError;
import com.cmcm.ad.api.sdk.request.AdRequestParams;
import com.cmcm.ad.api.sdk.view.OnAdOperatorListener;
import com.cmcm.ad.api.sdk.view.AdView;
import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.FeatureFlags;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.log.DebugLogHolder;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.RewardInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.SignInInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.RedPacketCreateRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.RedPacketInfoRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.account.UserSession;
import com.cmcm.onews.ad.AdLoader;
import com.cmcm.onews.loader.NewsBatch;
import com.cmcm.onews.loader.NewsLoadTask;
import com.cmcm.onews.loader.NewsRequest;
import com.cmcm.onews.loader.TypedRelatedQuery;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.redpacket.view.RedPacketView;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.ui.widget.ONewsSdkRelatedView;
import com.cmcm.onews.util.AppUtils;
import com.cmcm.stimulate.video.CoinDialogListener;
import com.cmcm.stimulate.video.KeyboardTapEarnManage;
import com.cmcm.stimulate.video.report.goldcoin_double;

import java.util.List;

/**
 * 视频详情页
 */
public class NewsVideoDetailView {
    private Context context;
    private View rootView;
    private GGYouTubeVideoPlayerView videoPlayer;
    private FrameLayout bigCardAdLayout;
    private TextView titleView;
    private TextView infoView;
    private TextView recommendTitleView;
    private LinearLayout recommendLayout;
    private ImageView backButton;
    private FrameLayout redInfoLayout;
    private RedPacketView redPacketView;
    private ImageView redPacketImage;
    private RatioFrameLayout videoLayout;
    private RelativeLayout otherLayout;
    private NewsItem videoModel;

    /**
     * Created for each bound video in bindVideo and null before that; each use checks for null.
     */
    private CoinTimer progressHelper;
    /**
     * Server message from a failed red-packet info request, shown when the red-packet area is
     * tapped.
     */
    private String errorMessage;
    /**
     * Size of the video area before full screen, restored by exitFullScreen; both stay 0 until
     * full screen is first entered.
     */
    private int savedWidth = 0, savedHeight = 0;

    /**
     * Related-list index of the first ad card and the spacing between later ones; see
     * isAdPosition.
     */
    private int adFirstPosition = 1, adInterval = 2;

    /**
     * True while a create request is in flight, so coin changes during it cannot send a duplicate.
     */
    private boolean redPacketRequesting = false;
    /**
     * Set when progress reaches its maximum or the server confirms the packet. It blocks further
     * create requests and lets a tap open the coin dialog.
     */
    private boolean redPacketClaimed = false;
    private boolean canShowRedPacket = true;   // 门控 Flag，一旦创建红包失败，之后不再尝试创建
    /**
     * Parsed in initViews from the session and left at 0 when that value is not a number.
     */
    private int coinTaskId = 0;
    private boolean fullScreen = false;

    /**
     * Views are looked up before the back button is wired, because bindBackButton reads
     * backButton.
     */
    public NewsVideoDetailView(Context context) {
        this.context = context;
        initViews();
        bindBackButton();
    }

    public View getView() {
        return rootView;
    }

    /**
     * The timer is replaced before setupPlayer because the listeners set there use progressHelper.
     * The info request is asynchronous: a continuing state refreshes the progress, and an error
     * turns the red-packet flow off for this screen and keeps the message.
     */
    public void bindVideo(NewsItem videoModel, ONewsScenario scenario) {
        this.videoModel = videoModel;
        progressHelper = new CoinTimer(this.videoModel);
        setupPlayer(videoModel);
        bindVideoInfo(videoModel);
        showRecommendAd(videoModel);
        loadRelatedNews(videoModel, scenario);

        RedPacketInfoRequest request = new RedPacketInfoRequest();
        request.setListener(new BaseTaskRequest.ResultCallback<SignInInfo>() {
            @Override
            public void onSuccess(SignInInfo o) {
                if (o != null && o.isContinuing()) {
                    updateRedPacketProgress();
                }
            }

            @Override
            public void onError(int i, String s) {
                canShowRedPacket = false;
                errorMessage = s;
            }
        });
        request.fetch(context);
        StatsReporter.getInstance().flushIntPair(2, 1);
    }

    /**
     * The timer is paused only together with a real pause, so coin time stays in step with
     * playback.
     */
    public void pauseVideo() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pausePlayback();
            if (progressHelper != null) {
                progressHelper.pause();
            }
        }
    }

    private void bindBackButton() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In full screen, back only leaves full screen. Otherwise it finishes the host
                    // activity and pauses playback, which also pauses the timer.
                    if (fullScreen) {
                        exitFullScreen();
                    } else {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        pauseVideo();
                    }
                }
            });
        }
    }

    private void setupPlayer(NewsItem videoModel) {
        // Nothing is wired when the layout has no player view.
        if (videoPlayer == null) {
            return;
        }

        // The player is reset before the new info is set, so a reused view does not keep the
        // previous video's state.
        videoPlayer.resetPlayer();
        videoPlayer.setVideoInfo(videoModel);
        videoPlayer.play();
        // Play and pause events drive the coin timer, so reward time counts only while the video
        // plays.
        videoPlayer.setPlayListener(new GGYouTubeVideoPlayerView.PlaybackListener() {

            @Override
            public void onPrepare() {
                StatsReporter.getInstance().flushIntPair(2, 2);
            }

            @Override
            public void onPlay() {
                if (progressHelper != null) {
                    progressHelper.resume();
                }
            }

            @Override
            public void onPause() {
                if (progressHelper != null) {
                    progressHelper.pause();
                }
            }
        });

        if (progressHelper != null) {
            // Each coin change, while the red-packet flow is still allowed, advances or completes
            // the packet through tryClaimRedPacket.
            progressHelper.setListener(new CoinTimer.CoinListener() {
                @Override
                public void onCoinsChanged(int coins) {
                    if (canShowRedPacket) {
                        tryClaimRedPacket();
                    }
                }
            });
        }

        videoPlayer.setPlayerViewEventListener(new GGYouTubeVideoPlayerView.PlayerViewListener() {
            @Override
            public void onPlayClick() {
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadEnd() {
            }

            @Override
            public void onUiEvent(PlayerControlListener.UiType type) {
                // The full-screen button toggles on the fullScreen flag.
                if (type == PlayerControlListener.UiType.UI_TYPE_FULLSCREEN) {
                    if (!fullScreen) {
                        enterFullScreen();
                    } else {
                        exitFullScreen();
                    }
                }
            }
        });
    }

    /**
     * Saves the current size first so exitFullScreen can restore it. The context is cast to
     * Activity without a check, so this needs an Activity host.
     */
    private void enterFullScreen() {
        ViewGroup.LayoutParams videoParams = videoLayout.getLayoutParams();
        savedWidth = videoParams.width;
        savedHeight = videoParams.height;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The params are read again after the window changes, then set to fill the parent while
        // the rest of the page is hidden.
        videoParams = videoLayout.getLayoutParams();
        videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(videoParams);
        otherLayout.setVisibility(View.GONE);
        fullScreen = true;
    }

    /**
     * Restores the saved width and height, drops the full-screen window flag and returns to
     * portrait. If called before any enterFullScreen, both sizes are 0.
     */
    public void exitFullScreen() {
        ViewGroup.LayoutParams videoParams = videoLayout.getLayoutParams();
        videoParams.width = savedWidth;
        videoParams.height = savedHeight;
        videoLayout.setLayoutParams(videoParams);
        ((Activity) (context)).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        otherLayout.setVisibility(View.VISIBLE);
        fullScreen = false;
    }

    private void bindVideoInfo(NewsItem videoModel) {
        if (videoModel == null) {
            return;
        }

        if (titleView != null) {
            titleView.setText(videoModel.getTitle());
        }

        if (infoView != null) {
            String info = videoModel.getClickCount() + " " + videoModel.getClickCount() + "次播放";
            infoView.setText(info);
        }
    }

    private void showRecommendAd(final NewsItem item) {
        if (item == null) {
            return;
        }

        // The ad is requested only when the feature flag is on and a network is available. The
        // load and click callbacks each report the item's content id.
        boolean isNetworkConnected = AppUtils.isNetworkConnected(context);
        if (FeatureFlags.getInstance().isShareEnabled() && isNetworkConnected) {
            AdLoader.loadAd(context, new AdLoader.AdLoadCallback() {
                @Override
                public void onAdLoaded(View view) {
                    StatsReporter.getInstance().reportByteText((byte) 1, (byte) 2, item.getContentId());
                    addAdView(view);
                }

                @Override
                public void onAdFailed() {

                }

                @Override
                public void onAdClicked() {
                    StatsReporter.getInstance().reportByteText((byte) 2, (byte) 2, item.getContentId());
                }
            });
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Views are changed through runOnUiThread, so this can be called from any thread. A context
     * that is not an Activity drops the ad.
     */
    private void addAdView(final View v) {
        if (!(context instanceof Activity)) {
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recommendTitleView != null) {
                    recommendTitleView.setVisibility(View.VISIBLE);
                }
                if (bigCardAdLayout != null) {
                    bigCardAdLayout.setVisibility(View.VISIBLE);
                    bigCardAdLayout.addView(v);
                }
            }
        });
    }

    /**
     * Requests count related items for the item's content id, with a query type built from
     * scenario.getByte1().
     */
    private void loadRelatedNews(final NewsItem item, final ONewsScenario scenario) {
        int count = AppConfig.getInstance().getRecommendRequestCountFeed();
        final TypedRelatedQuery relatedQuery = new TypedRelatedQuery(ONewsScenario.fromLowByteType5(scenario.getByte1()));
        NewsLoadTask task = new NewsLoadTask() {
            @Override
            protected void storeResult(NewsRequest request, final NewsBatch batch) {
                super.storeResult(request, batch);
                if (batch == null || batch.getItems() == null || batch.getItems().isEmpty()) {
                    return;
                }

                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<NewsItem> items = batch.getItems();
                            int reqMaxSize = items.size();
                            // The list setting caps how many rows are shown. For example, 10 items
                            // fetched with a cap of 6 are cut by subList to the first 6, while 4
                            // fetched stay 4.
                            int showMaxSize = AppConfig.getInstance().getRecommendRequestCountList();//显示条数
                            if (reqMaxSize > showMaxSize) {
                                reqMaxSize = showMaxSize;
                            }
                            int maxSize = reqMaxSize;//实际条数
                            if (items.size() > maxSize) {
                                items = items.subList(0, maxSize);
                            }

                            showRelatedNews(items, scenario);
                        }
                    });
                }
            }
        };
        task.execute(new NewsRequest[]{relatedQuery.configureWithCount(item.getContentId(), scenario.getByte1(), count)});
    }

    /**
     * Adds one row per item, in order. Tapping a row opens a new detail screen for that item and
     * finishes this one.
     */
    private void showRelatedNews(final List<NewsItem> items, final ONewsScenario scenario) {
        if (items == null || items.isEmpty()) {
            return;
        }

        recommendTitleView.setVisibility(View.VISIBLE);
        recommendLayout.setVisibility(View.VISIBLE);
        int size = items.size();
        for (int i = 0; i < size && items.size() > i; i++) {
            final NewsItem item = items.get(i);
            ONewsSdkRelatedView relatedNewsView = new ONewsSdkRelatedView(context, item);
            relatedNewsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsVideoDetailActivity.start(context, item, scenario, 2);
                    ((Activity) context).finish();
                }
            });

            // The ad card is added before row i, so with the defaults an ad comes before rows 1,
            // 3, 5 and so on.
            if (isAdPosition(i)) {
                loadBigCardAd(recommendLayout);
            }

            recommendLayout.addView(relatedNewsView);
            // Dividers go only between rows, so n rows get n-1 dividers.
            if (i != items.size() - 1) {//最后一条没有分隔符
                View divider = View.inflate(ONewsSdk.INSTANCE.getAppContext(), R.layout.onews_fragment_related_news_list_divider, null);
                recommendLayout.addView(divider);
            }
        }
    }

    /**
     * An ad slot needs both flags on and is never at index 0. With adFirstPosition 1 and
     * adInterval 2: px 1 matches directly, px 3 gives (3-1)%2 = 0 and gets an ad, and px 2 gives 1
     * and does not.
     */
    private boolean isAdPosition(int px) {
        if (!FeatureFlags.getInstance().isShareEnabled()) {
            return false;
        }

        if (!AppConfig.getInstance().isRecommendListAdOn()) {
            return false;
        }

        if (px == 0) {//不在0的位置
            return false;
        }
        if (px == adFirstPosition) {
            return true;
        }
        return (px - adFirstPosition) % adInterval == 0;
    }

    /**
     * The empty frame is added to the list at once to hold the slot. An ad returned directly by
     * fetchAd is rendered now, and one delivered later reaches the same frame through
     * AdFetchListener.
     */
    private void loadBigCardAd(LinearLayout recommendListView) {
        final FrameLayout adLayout = new FrameLayout(context);
        recommendListView.addView(adLayout);

        AdListener ad = ServiceLocator.getAdSdk().fetchAd("YOUR_AD_POSITION_ID", new AdFetchListener(adLayout), false);
        if (ad != null) {
            View renderAd = renderAd(ad);
            if (renderAd != null) {
                adLayout.addView(renderAd);
            }
        }
    }

    /**
     * Fills one placeholder frame with the first ad of a successful fetch; a failed fetch leaves
     * the frame empty.
     */
    private class AdFetchListener implements AdRequestParams {
        private FrameLayout adLayout;

        AdFetchListener(FrameLayout layout) {
            adLayout = layout;
        }

        @Override
        public void onAdFetchSuccess(List<AdListener> list) {
            // The context is cast to Activity, and the ad view is built and added on the UI
            // thread.
            if (list != null && !list.isEmpty() && context != null) {
                final List<AdListener> ads = list;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AdListener ad = ads.get(0);
                        View renderAd = renderAd(ad);
                        if (renderAd != null) {
                            adLayout.addView(renderAd);
                        }
                    }
                });
            }
        }

        @Override
        public void onAdFetchFail(AdError error) {

        }
    }

    /**
     * Renders the ad in style 2 and reports one impression for the current video when a view is
     * created; each operator action on the ad reports again. Returns null when no ad view can be
     * made, and callers then add nothing.
     */
    private View renderAd(AdListener ad) {
        ad.setStyle(2);
        AdView mAdView = ServiceLocator.getAdSdk().createAdViewForAdDefault(context, ad, null, null);
        if (mAdView != null) {
            StatsReporter.getInstance().reportByteText((byte) 1, (byte) 3, videoModel.getContentId());
            mAdView.setAdOperatorListener(new OnAdOperatorListener() {
                @Override
                public void onAdOperator(int action, View view, AdListener adListener) {
                    StatsReporter.getInstance().reportByteText((byte) 2, (byte) 3, videoModel.getContentId());
                }
            });
            mAdView.render();
            return mAdView.getView();
        } else {
            return null;
        }
    }

    private void updateRedPacketProgress() {
        // Shows the timer's coins as packet progress. Full progress marks the packet claimed and
        // switches the icon; otherwise the unclaimed icon is shown.
        if (redPacketView == null || progressHelper == null) {
            return;
        }
        int coins = progressHelper.getCurrentCoins();
        // At 0 coins play is just starting, so the start time is stored for the later create
        // request.
        if (coins == 0) {
            PreferenceStore.setVideoPlayStartTime(System.currentTimeMillis());
        }
        redPacketView.setProgress(coins);
        if (redPacketView.getNowProgress() >= redPacketView.getMaxProgress()) {
            if (redPacketImage != null) {
                redPacketImage.setImageResource(R.drawable.ic_packet_get);
            }
            redPacketClaimed = true;
        } else {
            if (redPacketImage != null) {
                redPacketImage.setImageResource(R.drawable.ic_packet_un_get);
            }
        }

        StatsReporter.getInstance().flushIntTriple(1, 1, 0);
    }

    /**
     * Called on each coin change. Below the maximum it adds CoinTimer.MAX_PROGRESS minus the
     * current progress. At or above it, progress is pinned to the maximum, the end time is stored
     * and the packet is requested.
     */
    private void tryClaimRedPacket() {
        if (redPacketView == null) {
            return;
        }

        int progress = redPacketView.getNowProgress();
        int maxValue = redPacketView.getMaxProgress();
        if (progress >= maxValue) {
            redPacketView.setProgress(maxValue);
            PreferenceStore.setVideoPlayEndTime(System.currentTimeMillis());
            requestRedPacket();
        } else {
            redPacketView.addProgress(CoinTimer.MAX_PROGRESS - progress);
        }
    }

    private void requestRedPacket() {
        // Skips the request while one is in flight or after the packet is claimed.
        if (redPacketRequesting || redPacketClaimed) {
            return;
        }

        // Set before sending, so coin changes during the request do not send another.
        redPacketRequesting = true;
        RedPacketCreateRequest request = new RedPacketCreateRequest();
        request.setListener(new BaseTaskRequest.ResultCallback<RewardInfo>() {
            @Override
            public void onSuccess(RewardInfo redPacketBean) {
                DebugLogHolder.log("createRedPacket", "redPacketBean = " + redPacketBean);
                if (redPacketImage != null) {
                    redPacketImage.setImageResource(R.drawable.ic_packet_get);
                }
                redPacketRequesting = false;
                redPacketClaimed = true;
            }

            // A failed create clears the progress, resets and pauses the timer, and turns the flow
            // off for this screen, then shows the server message.
            @Override
            public void onError(int code, String msg) {
                DebugLogHolder.log("createRedPacket", "onError code = " + code + " | msg = " + msg);
                if (redPacketImage != null) {
                    redPacketImage.setImageResource(R.drawable.ic_packet_un_get);
                }
                if (redPacketView != null) {
                    redPacketView.setProgress(0);
                }
                redPacketRequesting = false;
                redPacketClaimed = false;
                canShowRedPacket = false;   // 创建失败以后后续不再进行处理
                if (progressHelper != null) {
                    progressHelper.reset();
                    progressHelper.pause();
                }
                if (context != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The start and end times stored by updateRedPacketProgress and tryClaimRedPacket are sent
        // with the content id.
        long creationTime = PreferenceStore.getVideoPlayStartTime();
        long claimTime = PreferenceStore.getVideoPlayEndTime();
        request.createVideoRedPacket(context, videoModel.getContentId(), creationTime, claimTime);
    }

    /**
     * With no context, or when inflation gives nothing, this returns early and leaves every view
     * null.
     */
    private void initViews() {
        if (context == null) {
            return;
        }

        rootView = View.inflate(context, R.layout.activity_news_video_detail, null);
        if (rootView == null) {
            return;
        }

        videoPlayer = rootView.findViewById(R.id.video_player);
        titleView = rootView.findViewById(R.id.video_title_tv);
        infoView = rootView.findViewById(R.id.video_info_tv);
        recommendTitleView = rootView.findViewById(R.id.recommend_tv);
        bigCardAdLayout = rootView.findViewById(R.id.big_card_ad_layout);
        recommendLayout = rootView.findViewById(R.id.recommend_layout);
        backButton = rootView.findViewById(R.id.back_iv);
        redInfoLayout = rootView.findViewById(R.id.red_info_layout);
        redPacketView = rootView.findViewById(R.id.red_packet_view);
        redPacketImage = rootView.findViewById(R.id.red_packet_src_view);
        videoLayout = rootView.findViewById(R.id.video_layout);
        otherLayout = rootView.findViewById(R.id.other_layout);

        // A value that is not a number is logged, and coinTaskId keeps 0.
        try {
            coinTaskId = Integer.valueOf(UserSession.getInstance().getSessionSecret());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // A tap opens the coin dialog once the packet is claimed. It shows the stored error only
        // when the flow is off and an info request failed with a message.
        redInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.getInstance().flushIntTriple(2, 1, 0);
                if (redPacketClaimed && context != null) {
                    showCoinDialog();
                }

                if (!canShowRedPacket && !TextUtils.isEmpty(errorMessage) && context != null) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the reward dialog for coinTaskId. Closing it resets the red packet so a new one can be
     * earned, and dismissing it records that the new-user coin dialog was shown.
     */
    public void showCoinDialog() {
        KeyboardTapEarnManage.getInstance().requestNewUserFirstShow(context, 12, coinTaskId, new CoinDialogListener() {
            @Override
            public void onClickCloseBtn() {
                resetRedPacket();

                new goldcoin_double()
                        .source((byte) 1)
                        .show((byte) 2)
                        .click((byte) 4)
                        .syncReport();
                StatsReporter.getInstance().flushIntTriple(2, 2, 0);
            }

            @Override
            public void onClickMoreTaskBtn() {

            }

            @Override
            public void onDismiss() {
                PreferenceStore.setNewUserCoinDialogShown(true);
            }

            @Override
            public void onClickDoubleBtn(int videoId, String taskExtroInfo) {

            }
        });
    }

    /**
     * Clears the claim, the progress and the timer. canShowRedPacket is left as it is, so a flow
     * that was turned off stays off.
     */
    private void resetRedPacket() {
        redPacketClaimed = false;
        if (redPacketImage != null) {
            redPacketImage.setImageResource(R.drawable.ic_packet_un_get);
        }
        if (redPacketView != null) {
            redPacketView.setProgress(0);
        }
        if (progressHelper != null) {
            progressHelper.reset();
        }
    }
}
