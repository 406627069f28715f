/*
 * Shows one news article in a pooled WebView inside a scroll view and builds related articles, ads
 * and a red-packet reward task around it. onCreateView binds the views and attaches the WebView
 * and its DetailWebviewHelper, then onNewsReady loads the article once the page is ready.
 * fetchDetail merges the server copy into news2 through bindDetail, which renders it on handler2,
 * posts a display-ad event and schedules the related request; DetailHandler routes that result to
 * showRelatedNews. Scroll callbacks compute readProgress, which gates the red-packet prompt and
 * the reading reports. Lifecycle callbacks from onPause to onDetach send dwell, completeness,
 * impression and exit statistics built from the shared fields.
 */
package com.cmcm.onews.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.request.AdError;
import com.cmcm.ad.api.sdk.request.AdRequestParams;
import com.cmcm.ad.api.sdk.request.PreloadCallback;
import com.cmcm.ad.api.sdk.view.OnAdOperatorListener;
import com.cmcm.ad.api.sdk.view.AdView;
import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.FeatureFlags;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.account.UserSession;
import com.cmcm.cmnews.commonlibrary.internal.log.DebugLogHolder;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.RewardInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.RedPacketCreateRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.TaskStatus;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.AddTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.onews.event.BaseEvent;
import com.cmcm.onews.event.DisplayAdEvent;
import com.cmcm.onews.event.DisplayNewsEvent;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.event.SetWebViewHeightEvent;
import com.cmcm.onews.event.WebViewLoadFinishEvent;
import com.cmcm.onews.event.WebViewSetFontStyleEvent;
import com.cmcm.onews.event.WebViewSetImageEvent;
import com.cmcm.onews.event.WebViewSetRelatedEvent;
import com.cmcm.onews.loader.NewsBatch;
import com.cmcm.onews.loader.NewsLoadTask;
import com.cmcm.onews.loader.NewsRequest;
import com.cmcm.onews.loader.RemoteLoadResult;
import com.cmcm.onews.loader.ScoreBoardLoadTask;
import com.cmcm.onews.loader.ScoreBoardQuery;
import com.cmcm.onews.loader.TypedRelatedQuery;
import com.cmcm.onews.model.NewsHeaderTable;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.ReportDispatcher;
import com.cmcm.onews.report.event.ContentClickReferReport;
import com.cmcm.onews.report.event.ContentCompletenessReport;
import com.cmcm.onews.report.event.ImpressionBatchReferReport;
import com.cmcm.onews.report.event.ScenarioDwellReport;
import com.cmcm.onews.redpacket.RedPacketPromptLimiter;
import com.cmcm.onews.redpacket.view.RedPacketView;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.storage.NewsDbManager;
import com.cmcm.onews.ui.DetailWebview;
import com.cmcm.onews.ui.NewsOnePageDetailActivity;
import com.cmcm.onews.ui.ObservableScrollView;
import com.cmcm.onews.ui.ScrollChangedListener;
import com.cmcm.onews.ui.widget.ONewsSdkRelatedView;
import com.cmcm.onews.util.AppUtils;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.cmcm.onews.util.ViewUtils;
import com.cmcm.onews.util.ScenarioTitles;
import com.cmcm.onews.util.StringUtils;
import com.cmcm.onews.util.webview.DetailWebViewManager;
import com.cmcm.stimulate.video.CoinDialogListener;
import com.cmcm.stimulate.video.KeyboardTapEarnManage;
import com.cmcm.stimulate.video.TTRewardVideoAdManager;
import com.cmcm.stimulate.video.TTVideoAdListener;
import com.cmcm.stimulate.video.report.encouge_video;
import com.cmcm.stimulate.video.report.goldcoin_double;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情页 fragment，事件统一在 {@link #handleEvent(BaseEvent)} 中处理
 */
public class NewsOnePageDetailFragment extends NewsBaseFragment implements ScrollChangedListener {

    /**
     * Message code for showing related articles; the message's obj carries the truncated
     * List<NewsItem> built in requestRelatedNews.
     */
    private static final int MSG_SHOW_RELATED = 1002;
    /**
     * Message code sent with a 1000 ms delay by scheduleRelatedLoad; DetailHandler turns it into a
     * related-news request.
     */
    private static final int MSG_REQUEST_RELATED = 1003;

    /**
     * Set only in onAttach, and only when the host is a NewsOnePageDetailActivity; otherwise it
     * stays null, which is why dialogs, toasts and runOnUiThread paths check it first.
     */
    private NewsOnePageDetailActivity activity;

    /**
     * Created with the no-argument Handler constructor during onCreateView, so it is bound to that
     * thread's Looper; load-task callbacks post their UI work through it.
     */
    protected DetailHandler handler2;

    /**
     * 承载 webview 的布局
     */
    private LinearLayout webViewLayout;

    /**
     * Reports scrolls to this fragment; its scrollY is the input to updateReadProgress and to the
     * bottom-reached check.
     */
    private ObservableScrollView rootScrollView;
    /**
     * Receives the top ad from loadTopAd; its measured height is subtracted when counting related
     * rows read in updateMaxReadPage.
     */
    protected RelativeLayout adLayout;
    /**
     * Filled by showRelatedNews with related rows, dividers and ad containers, in display order.
     */
    protected LinearLayout relatedNewsLayout;
    /**
     * Hidden in bindViews and made visible only when showRelatedNews has a non-empty list.
     */
    protected LinearLayout relateRootLayout;

    /**
     * Exposed through getRedPacketLayout so the host can reach the red-packet area.
     */
    private LinearLayout redPacketLayout;
    private FrameLayout redPacketInfoLayout;
    /**
     * Progress ring for the reading task; updateRedPacketUi sets or adds to it, and
     * decreaseRedPacketCount or showRedPacketEmpty drain it with reduceProgress(360).
     */
    private RedPacketView redPacketView;
    private TextView redCountView;
    private ImageView redPacketIcon;

    /**
     * Taken from DetailWebViewManager only when null; the article it currently holds (getONews) is
     * what stale responses and ad resets are compared against.
     */
    private DetailWebview webView;
    /**
     * Built in initDetailComponents from the WebView and handler2; handleEvent ignores every event
     * until it exists.
     */
    private DetailWebviewHelper detailController;


    /**
     * 新闻详情
     */
    protected NewsItem news2;
    private boolean isFirstLoad = true;

    /**
     * 详情页广告是否已加载
     */
    protected boolean adLoaded;

    /**
     * Copied from news2 in initConfig; it is the id that fetchDetail requests and that
     * resetAdState and reportRelatedList use.
     */
    private String contentId;
    /**
     * Both timestamps come from SystemClock.elapsedRealtime, so their difference stays valid
     * across wall-clock changes.
     */
    private long resumeTime;
    private long pauseTime;
    /**
     * Read from the ":from" argument and passed unchanged into the exit report.
     */
    protected int fromSource;

    /**
     * Coin amount shown in the reward dialogs and the video; parsed from the session secret in
     * initConfig and left at 0 when that is not an integer.
     */
    private int rewardCoins = 0;
    /**
     * 当前剩余的红包数
     */
    private int redPacketCount = 0;
    /**
     * Both timestamps are captured from the video listener and handed to KeyboardTapEarnManage
     * before the post-video dialog.
     */
    private long videoShowTime = 0;
    private long videoCompleteTime = 0;
    /**
     * webview 是否加载完成，用于上报
     */
    private boolean adEventHappened = false;
    /**
     * Set once the task response has a non-zero task check or a red packet is created; it makes
     * reportPageExit use exit type 10.
     */
    private boolean taskCompleted = false;
    /**
     * Status code of the last task response whose task check was 0; while it stays 0,
     * reportPageExit sends nothing.
     */
    private int lastTaskCode = 0;

    /**
     * Set by any related-row click and reported with the related list size in onDetach.
     */
    private boolean relatedNewsClicked = false;
    /**
     * 当前page 是否可见
     */
    protected boolean pageVisible = true;
    /**
     * 滚动到底部，是否 上报load more 事件
     */
    private boolean pendingLoadMore = false;
    /**
     * 关联新闻的 scenario
     */
    private ONewsScenario relatedScenario = null;


    /**
     * Percentage from updateReadProgress; it can exceed 100 once the viewport is past the article.
     */
    private int readProgress = 0;
    /**
     * Makes the completeness report one-shot per fragment, even across several pauses.
     */
    private boolean statsReported = false;
    /**
     * Ensures the red-packet prompt and its follow-up request fire at most once per fragment.
     */
    private boolean redPacketTriggered = false;
    /**
     * Decides through checkToast whether the prompt may show at a given progress and position;
     * getCanShow feeds the exit-type choice.
     */
    private RedPacketPromptLimiter redPacketManager = new RedPacketPromptLimiter();

    /**
     * Both values come from AppConfig in initConfig; an interval of 0 leaves only the first ad
     * slot in the related list.
     */
    private boolean relatedAdEnabled;
    private int relatedAdInterval = 2;
    /**
     * Replaced on each related response by the same truncated list that goes to the handler.
     */
    private List<NewsItem> pendingRelatedNews = new ArrayList<>();
    /**
     * Zero until the first reading report is sent; once non-zero, onResume restarts it so the
     * related dwell time counts from the latest resume.
     */
    private long relatedShowTime;
    /**
     * upack from the header table of the related category; passed to startRelated when a related
     * row is clicked.
     */
    private String userSession = "";
    private boolean readReportSent = false;
    /**
     * Set by the top-ad callbacks; combined with adLoaded still false, it makes updateReadProgress
     * show the no-red-packet toast.
     */
    private boolean adRequestDone = false;
    /**
     * Highest number of related rows scrolled past; reportRelatedList reports impressions only for
     * that many items.
     */
    private int maxReadPageCount = 0;
    boolean noPacketToastShown = false;
    /**
     * Index of the first related row that gets an ad slot before it; later slots follow every
     * relatedAdInterval rows.
     */
    private static int firstPacketPosition = 1;
    /**
     * Starts as an empty list, so onDetach can report a size of 0 when no related articles were
     * shown.
     */
    private List<NewsItem> relatedNews = new ArrayList<>();
    /**
     * Set from the first task response; 1 selects double-reward mode, in which reaching the prompt
     * also sends a progress request.
     */
    private int rewardType = 0;

    public boolean isPageVisible() {
        return pageVisible;
    }


    /**
     * The article goes in as a Serializable and the scenario as a Parcelable, under the same keys
     * that onCreate reads back.
     */
    public static NewsOnePageDetailFragment newInstance(NewsItem news, ONewsScenario scenario,
                                                        int fromSource, String from, String reason) {
        NewsOnePageDetailFragment fragment = new NewsOnePageDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(":scenario", scenario);
        args.putInt(":from", fromSource);
        args.putSerializable(":news", news);
        fragment.setArguments(args);
        return fragment;
    }

    public LinearLayout getRedPacketLayout() {
        return redPacketLayout;
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; a message is dropped when
     * the fragment is gone or getFragmentManager() returns null.
     */
    public static class DetailHandler extends Handler {
        private final WeakReference<NewsOnePageDetailFragment> fragmentRef;

        DetailHandler(NewsOnePageDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsOnePageDetailFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.getFragmentManager() != null) {
                switch (msg.what) {
                    case MSG_REQUEST_RELATED:
                        fragment.handleRelatedMessage();
                        break;
                    case MSG_SHOW_RELATED:
                        if (msg.obj != null) {
                            // The cast holds because requestRelatedNews is the only sender of
                            // MSG_SHOW_RELATED and puts a List<NewsItem> in obj.
                            fragment.showRelatedNews((List<NewsItem>) msg.obj);
                        }
                }
            }
            // Runs for every message, whether or not the fragment handled it.
            super.handleMessage(msg);
        }
    }

    /**
     * Notified through onDetailReady on each scroll update that finds readProgress above 25, not
     * just the first time.
     */
    private DetailLoadListener detailListener;

    public void setDetailListener(DetailLoadListener detailListener) {
        this.detailListener = detailListener;
    }

    protected DetailWebview getWebView() {
        return webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromSource = arguments.getInt(":from");
            news2 = (NewsItem) arguments.getSerializable(":news");
            // scenario is a field inherited from the base class; later queries, reports and the
            // related request use it.
            scenario = arguments.getParcelable(":scenario");
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Steps run in dependency order: views first, then the WebView and helper, then initConfig
        // (which sets contentId and the WebView's article) before onNewsReady starts the fetch.
        // The start-type task request and the ad preload come last.
        View rootView = inflater.inflate(R.layout.onews__fragment_news_detail, container, false);
        bindViews(rootView);
        initDetailComponents();
        initConfig();
        onNewsReady(news2);
        requestRedPacketTask(true);
        requestBottomAd();
        return rootView;
    }

    /**
     * @return 当前新闻的两个上报标识；出错时返回 null
     */
    public String[] getNewsKeys() {
        // Reads both ids from the article the WebView holds; any exception, such as a missing
        // WebView or article, is printed and the method returns null.
        try {
            return new String[]{getWebView().getONews().getContentId(),
                    getWebView().getONews().getCpack()};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void requestBottomAd() {
        // Preloads the ad slot without a callback, and only when the ad SDK is available.
        if (ServiceLocator.getAdSdk() != null) {
            ServiceLocator.getAdSdk().startPreload("3527106", (PreloadCallback) null);
        }
    }


    private void bindViews(View rootView) {
        rootScrollView = rootView.findViewById(R.id.root_layout);
        webViewLayout = rootView.findViewById(R.id.webviewLayout);
        adLayout = rootView.findViewById(R.id.ad_layout);
        relateRootLayout = rootView.findViewById(R.id.relate_root_layout);
        relatedNewsLayout = rootView.findViewById(R.id.relatednews_layout);
        redPacketLayout = rootView.findViewById(R.id.layout_red_packet);
        redPacketInfoLayout = rootView.findViewById(R.id.red_info_layout);
        redPacketView = rootView.findViewById(R.id.red_packet_view);
        redPacketIcon = rootView.findViewById(R.id.red_packet_src_view);
        redCountView = rootView.findViewById(R.id.red_count_tv);
        // Makes this fragment receive onScrollChanged, which drives reading progress and the
        // bottom-reached report.
        rootScrollView.setScrollViewListener(this);
        relateRootLayout.setVisibility(View.GONE);
        // Every tap sends the flag report, but the reward dialog opens only while at least one red
        // packet is left.
        redPacketInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.getInstance().reportResetFlag((byte) 2);
                if (redPacketCount > 0) {
                    requestRewardDialog();
                }
            }
        });
        // INVISIBLE, unlike GONE, keeps the layout space when the feature flag is off.
        if (FeatureFlags.getInstance().isPushEnabled()) {
            redPacketInfoLayout.setVisibility(View.VISIBLE);
        } else {
            redPacketInfoLayout.setVisibility(View.INVISIBLE);
            redCountView.setVisibility(View.INVISIBLE);
        }
    }

    private void requestRewardDialog() {
        // A user who has already seen the new-user coin dialog goes straight to the double-earn
        // dialog; otherwise the new-user dialog is shown first.
        boolean newCoinDialogShown = PreferenceStore.isNewUserCoinDialogShown();
        if (newCoinDialogShown) {
            showDoubleEarnDialog3();
        } else {
            StatsReporter.getInstance().reportResetFlag((byte) 6);
            KeyboardTapEarnManage.getInstance().requestNewUserFirstShow(activity, 1, rewardCoins, new CoinDialogListener() {
                @Override
                public void onDismiss() {
                    // Closing the new-user dialog marks it as seen, so the next tap uses
                    // showDoubleEarnDialog3, and it consumes one red packet.
                    PreferenceStore.setNewUserCoinDialogShown(true);
                    decreaseRedPacketCount();
                }

                @Override
                public void onClickCloseBtn() {
                    // 关闭双倍金币窗口的上报
                    new goldcoin_double().source((byte) 1).show((byte) 2).click((byte) 4).syncReport();
                }

                @Override
                public void onClickDoubleBtn(int packetId, String text) {

                }

                @Override
                public void onClickMoreTaskBtn() {
                    openTaskCenter(1);
                }
            });
        }
    }

    private void playRewardVideo(final int packetId) {
        // The listener records when the video shows and completes; on close it opens the
        // post-video dialog for the same packetId, and on error it sends a failure report.
        TTRewardVideoAdManager.getInstance().playADVideo(activity, 1, rewardCoins, new TTVideoAdListener() {
            @Override
            public void onAction(Object... args) {
            }

            @Override
            public void onVideoAdShow() {
                videoShowTime = System.currentTimeMillis();
            }

            @Override
            public void onVideoComplete() {
                videoCompleteTime = System.currentTimeMillis();
            }

            @Override
            public void onVideoAdClose() {
                // 关闭视频后弹出新的双倍金币窗口
                showDoubleEarnAfterVideo(packetId);
            }

            @Override
            public void onVideoAdClick() {

            }

            @Override
            public void onError(int code, String msg) {
                // An empty or null message becomes "", so the reported error text is just the code
                // in that case.
                if (TextUtils.isEmpty(msg)) {
                    msg = "";
                }
                new encouge_video().action(6).source((byte) 1).error(code + msg).syncReport();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

            }
        });
    }

    private void showDoubleEarnDialog3() {
        // Double-earn dialog for returning users; dismissing it consumes one red packet, the
        // double button starts the reward video, and each button sends a report tagged show 3.
        KeyboardTapEarnManage.getInstance().showDoubleEarnDialog(activity, 1, rewardCoins, true, new CoinDialogListener() {
            @Override
            public void onDismiss() {
                decreaseRedPacketCount();
            }

            @Override
            public void onClickCloseBtn() {
                // 关闭双倍金币窗口的上报
                new goldcoin_double().source((byte) 1).show((byte) 3).click((byte) 4).syncReport();
            }

            @Override
            public void onClickDoubleBtn(int packetId, String text) {
                // The video's close callback later opens showDoubleEarnAfterVideo with this
                // packetId.
                playRewardVideo(packetId);
                // 点击双倍金币按钮的上报
                new goldcoin_double().source((byte) 1).show((byte) 3).click((byte) 1).syncReport();
            }

            @Override
            public void onClickMoreTaskBtn() {
                openTaskCenter(1);
                // 更多任务的上报
                new goldcoin_double().source((byte) 1).show((byte) 3).click((byte) 2).syncReport();
            }
        });
    }

    private void showDoubleEarnAfterVideo(int packetId) {
        // Passes the packet id and the video timestamps to the shared manager before opening the
        // post-video dialog with type 6 and flag false. Unlike the earlier dialogs, dismissing
        // this one leaves redPacketCount unchanged.
        KeyboardTapEarnManage instance = KeyboardTapEarnManage.getInstance();
        instance.setStartTime(videoShowTime);
        instance.setStartTime(videoCompleteTime);
        instance.setPacketId(packetId);
        instance.showDoubleEarnDialog(activity, 6, rewardCoins, false, new CoinDialogListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onClickCloseBtn() {
                // 关闭双倍金币窗口的上报
                new goldcoin_double().source((byte) 1).show((byte) 4).click((byte) 4).syncReport();
            }

            @Override
            public void onClickDoubleBtn(int packetId, String text) {
                // 点击双倍金币按钮的上报
                new goldcoin_double().source((byte) 1).show((byte) 4).click((byte) 1).syncReport();
            }

            @Override
            public void onClickMoreTaskBtn() {
                openTaskCenter(2);
                // 更多任务的上报
                new goldcoin_double().source((byte) 1).show((byte) 4).click((byte) 2).syncReport();
            }
        });
    }

    private void openTaskCenter(int taskFormSource) {
        // The host activity is finished before the explicit component is started with the task-tab
        // extras. taskFormSource is 1 from the first dialogs and 2 from the post-video dialog. A
        // failed start is only printed.
        if (activity != null) {
            activity.finish();
            try {
                Intent intent = new Intent();
                intent.putExtra("extra_tab_task", true);
                intent.putExtra("task_form_source", taskFormSource);
                intent.setComponent(new ComponentName("com.cmcm.news_cn", "com.cmcm.news_cn.MainActivity"));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void decreaseRedPacketCount() {
        // Example: a count of 3 becomes 2 and shows "X2"; a count of 1 becomes 0, hides the
        // counter and drains the ring. A count of 0 changes nothing, so the value never goes
        // negative.
        if (redPacketCount > 1) {
            redPacketCount--;
            redCountView.setVisibility(View.VISIBLE);
            redCountView.setText("X" + redPacketCount);
            redPacketIcon.setImageResource(R.drawable.ic_packet_get);
        } else if (redPacketCount == 1) {
            redPacketCount--;
            redCountView.setVisibility(View.INVISIBLE);
            redPacketIcon.setImageResource(R.drawable.ic_packet_un_get);
            redPacketView.reduceProgress(360);
        }
    }

    /**
     * 当前 webview 显示的仍是本页新闻时，重置广告加载标记
     */
    private void resetAdState() {
        // Clears adLoaded only when the WebView still holds this fragment's article, matched by
        // contentId; a missing WebView, article or id leaves the flag as it is.
        if (!adLoaded) {
            return;
        }
        DetailWebview webView = getWebView();
        if (webView != null && contentId != null) {
            NewsItem webNews = webView.getONews();
            if (webNews == null) {
                return;
            }
            String webContentId = webNews.getContentId();
            if (contentId.equals(webContentId)) {
                adLoaded = false;
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTime must be set before the reports below, because they subtract from it.
        pauseTime = SystemClock.elapsedRealtime();
        reportReadStats();
        reportRelatedStay();
        reportRelatedList();
    }

    @Override
    public void onDestroy() {
        // Clears the WebView and stops the ring view, then sends the exit report while the fields
        // still hold the final state.
        clearWebView();
        if (this.redPacketView != null) {
            redPacketView.stop();
        }
        reportPageExit();
        super.onDestroy();
    }

    private void reportReadStats() {
        // Skips the report when the fragment was never resumed or never scrolled, and sends it at
        // most once.
        if (resumeTime == 0 || readProgress == 0) {
            return;
        }
        if (this.statsReported) {
            return;
        }
        this.statsReported = true;

        NewsHeaderTable headerTable = NewsDbManager.getInstance().queryHeader(scenario);
        // The cast applies to the millisecond difference, then integer division gives seconds.
        // Example: resume at 10000 and pause at 73500 gives 63500 ms, reported as "63".
        String elapseTime = (int) (pauseTime - resumeTime) / 1000 + "";
        try {
            // Any exception, such as a missing header table, is swallowed so that pausing cannot
            // fail.
            ReportDispatcher.getInstance().report(
                    new ContentCompletenessReport(scenario, news2, elapseTime,
                            headerTable.getUpack(), readProgress));
        } catch (Exception e) {

        }
    }

    private void reportRelatedStay() {
        // Runs only after the reading report has started the related timer and related results
        // have arrived; there is no one-shot flag, so every such pause reports again.
        if (relatedShowTime == 0 || relatedScenario == null) {
            return;
        }
        String elapseTime = (int) (pauseTime - relatedShowTime) / 1000 + "";

        try {
            ReportDispatcher.getInstance().report(
                    new ScenarioDwellReport(relatedScenario, elapseTime));
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        try {
            // The ad flag is reset before super tears the view down; an exception from either call
            // is printed rather than thrown.
            resetAdState();
            super.onDestroyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearWebView() {
        WebView view = getWebView();
        if (view == null) {
            return;
        }
        // Stops and clears the pooled WebView's content and children but leaves it attached to
        // webViewLayout.
        view.stopLoading();
        view.clearHistory();
        view.clearFormData();
        view.clearView();
        view.removeAllViews();
    }

    public void attachWebView() {
        if (getWebView() != null) {
            // The layout is emptied first so the WebView is its only child.
            webViewLayout.removeAllViews();
            webViewLayout.addView(getWebView());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NewsOnePageDetailActivity) {
            activity = (NewsOnePageDetailActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reports the related list size with 1 if any related row was clicked and 0 otherwise.
        if (relatedNews != null) {
            //0：表示未点击文章；1：表示点击了文章
            int clicked = isRelatedNewsClicked() ? 1 : 0;
            StatsReporter.getInstance().reportIntPairAlt(relatedNews.size(), clicked);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
        // Restarts the related dwell timer only if it was already running, so a resume before the
        // reading report does not start it.
        if (relatedShowTime != 0) {
            relatedShowTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 初始化 webview、handler 以及 DetailWebviewHelper
     */
    private void initDetailComponents() {
        // The WebView must exist and be attached before the helper is built around it and
        // handler2.
        createWebViewIfNeeded();
        attachWebView();
        handler2 = new DetailHandler(this);
        detailController = new DetailWebviewHelper(activity, getWebView(), handler2);
    }

    /**
     * @param news 收到的新闻；与当前新闻 contentId 不一致时忽略
     */
    protected void onNewsReady(NewsItem news) {
        // The first call comes from onCreateView with news2 itself; later calls come from
        // DisplayNewsEvent, and an article with another contentId is ignored.
        if (!news2.getContentId().equals(news.getContentId())) {
            return;
        }
        // When the page is not ready, the branch below posts the same article again; handleEvent
        // routes it back here, which repeats until the page is ready.
        if (getWebView().isPageReady()) {
            // The read cache for this article is cleared before the title template loads and the
            // detail fetch starts.
            detailController.clearReadCacheFor(news2.getContentId());
            detailController.loadTemplateTitle();
            loadDetailContent();
            StatsReporter.getInstance().reportTextPair((byte) 1, news.getContentId(), news.getCpack(), (byte) 0);
        } else {
            // webview 尚未就绪，重新 post 一次
            EventPoster.postDisplayNews(news);
        }
    }

    private void initConfig() {
        // Called once per view creation; it clears adRequestDone and reloads the related-ad
        // settings before contentId and the WebView's article are set.
        this.adRequestDone = false;
        this.relatedAdInterval = AppConfig.getInstance().getRecommendListAdInterval();
        this.relatedAdEnabled = AppConfig.getInstance().isRecommendListAdOn();

        contentId = news2.getContentId();
        getWebView().setONews(news2);
        try {
            // Integer.valueOf throws NumberFormatException for null or non-numeric text; that is
            // caught and printed, and rewardCoins keeps its old value.
            rewardCoins = Integer.valueOf(UserSession.getInstance().getSessionSecret());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    protected void createWebViewIfNeeded() {
        // Reuses an existing WebView; only a null field obtains one from the manager.
        if (webView == null) {
            webView = DetailWebViewManager.getInstance().getWebView(activity);
        }
    }


    private void loadDetailContent() {
        // Sets language, visibility, title, image mode and define mode on the helper before the
        // detail request is sent.
        detailController.setLanguage2();
        detailController.setOnewDivVisible(true);
        detailController.loadTemplateTitle();
        detailController.setShowImgMode2(isFirstLoad);
        boolean isDefineModel = NewsSdk.INSTANCE.isEnableDefineMode();

        detailController.setDefineMode2(isDefineModel);

        fetchDetail(contentId, scenario);
    }

    protected void scheduleRelatedLoad() {
        // The 1000 ms delay runs through handler2, so the related request starts only after the
        // rendering step that scheduled it.
        handler2.sendEmptyMessageDelayed(MSG_REQUEST_RELATED, 1000);
    }

    private void handleRelatedMessage() {
        requestRelatedNews();
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchDetail(final String contentId, ONewsScenario scenario) {
        // Queries a single id; the callback binds the first returned item.
        ScoreBoardQuery scorequery = new ScoreBoardQuery(scenario);
        scorequery.getIds().add(contentId);

        new ScoreBoardLoadTask() {
            @Override
            protected void onLoadFinished(RemoteLoadResult result) {
                super.onLoadFinished(result);
                try {
                    // On a network error the toast and reset are posted to handler2 so they run on
                    // its thread.
                    if (result.isNetworkError()) {
                        handler2.post(new Runnable() {
                            @Override
                            public void run() {
                                showActivityToast(StringUtils.getString(getContext(), R.string.onews_sdk_no_network));
                                EventPoster.postReset();
                            }
                        });

                    } else {
                        // An empty list or missing data throws here and goes to the catch below,
                        // which resets and shows the same no-network toast.
                        NewsItem resultNews = (NewsItem) result.data.getNewsList().get(0);
                        bindDetail(resultNews, result);
                    }
                } catch (Exception e) {
                    EventPoster.postReset();
                    handler2.post(new Runnable() {
                        @Override
                        public void run() {
                            showActivityToast(
                                    StringUtils.getString(getContext(),
                                            R.string.onews_sdk_no_network));
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.execute(scorequery);
    }

    private void bindDetail(NewsItem d1, RemoteLoadResult result) {
        final String newcontentId = d1.getContentId();
        // Fields are copied only when the WebView still holds this id; a late response for an
        // article that has been replaced only resets and logs.
        if (getWebView().getONews().getContentId().equals(newcontentId)) {
            // 用返回的详情更新当前新闻
            news2.setBody(d1.getBody());
            news2.setBodyImages(d1.getBodyImages());
            news2.setBodyVideos(d1.getBodyVideos());
            news2.setContentId(d1.getContentId());
            news2.setSource(d1.getSource());
            news2.setAuthor(d1.getAuthor());
            news2.setPubTime(d1.getPubTime());
            news2.setSummary(d1.getSummary());
            news2.setOriginalUrl(d1.getOriginalUrl());
            news2.setUrl(d1.getUrl());
            news2.setTitle(d1.getTitle());
            news2.setCpack(d1.getCpack());
            news2.setCategories(d1.getCategories());
            news2.setEditorTag(d1.getEditorTag());
            news2.setCommentCount(d1.getCommentCount());
            news2.setDisplay(d1.getDisplay());
            news2.setUrl(d1.getUrl());
            // Existing list images are kept; the response's images are used only when news2 has
            // none.
            if (TextUtils.isEmpty(news2.getImages())) {
                news2.setImages(d1.getImages());
            }
            // The WebView gets the merged article again before the rendering steps run.
            getWebView().setONews(news2);
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    // Rendering, the display-ad event and the delayed related request run in this
                    // order on handler2's thread.
                    detailController.loadTemplateTitle();
                    detailController.loadImageTitle();
                    detailController.loadArticle(contentId);
                    detailController.updateReadSource();
                    EventPoster.postDisplayAd();
                    scheduleRelatedLoad();
                }
            });
        } else {
            EventPoster.postReset();
            SdkLog.log("[loadDetail]this response is toooooooo slow .... contentId had changed!");
        }
    }

    private void requestRelatedNews() {
        // requestCount is how many related articles the server is asked for; maxCount caps how
        // many are shown.
        int requestCount = AppConfig.getInstance().getRecommendRequestCount();
        final int maxCount = AppConfig.getInstance().getRecommendImpCount();
        TypedRelatedQuery relatedQuery = new TypedRelatedQuery(ONewsScenario.createRelated(scenario.getCategory()));
        new NewsLoadTask() {
            @Override
            protected void storeResult(NewsRequest request, NewsBatch batch) {
                super.storeResult(request, batch);
                List<NewsItem> list = batch.getNewsList();
                int size = list.size();
                pendingRelatedNews.clear();
                // Example: 12 returned with maxCount 8 gives subList(0, 8); 5 returned keeps the
                // whole list.
                if (size > maxCount) {
                    size = maxCount;
                }
                // 截取不超过配置数量的相关新闻，交给 handler 展示
                Message message = new Message();
                if (list.size() > size) {
                    message.obj = list.subList(0, size);
                } else {
                    message.obj = list;
                }
                // The batch's scenario becomes the one used for related click, dwell and refer
                // reports.
                relatedScenario = batch.getScenario();
                pendingRelatedNews = (List<NewsItem>) message.obj;
                message.what = MSG_SHOW_RELATED;
                if (handler2 != null) {
                    handler2.sendMessage(message);
                }
                // The upack is read only when the batch has a response header; otherwise
                // userSession keeps its old value.
                if (batch.getResponseHeader() != null) {
                    NewsHeaderTable headerTable = NewsDbManager.getInstance()
                            .queryHeader(ONewsScenario.createByCategory(request.getScenario().getCategory()));
                    userSession = headerTable.getUpack();
                }
            }
        }.execute(new NewsRequest[]{relatedQuery.configureWithCount(news2.getContentId(), scenario.getCategory(), requestCount)});
    }

    private void showActivityToast(String msg) {
        // The toast goes through the activity and is skipped while the activity is finishing or
        // absent.
        if (!isActivityFinishing() && activity != null) {
            activity.showToastText(msg);
        }
    }

    public ObservableScrollView getScrollView() {
        return rootScrollView;
    }

    @Override
    public void handleEvent(BaseEvent ev) {
        // Events are dropped while the activity is finishing or before the helper exists;
        // otherwise each event type goes to one helper call or handler below.
        if (!isActivityFinishing() && detailController != null) {

            if (ev instanceof WebViewSetImageEvent) {
                WebViewSetImageEvent imageEv = (WebViewSetImageEvent) ev;
                detailController.loadTitleImage(imageEv.getImageUrl(), imageEv.getImageName());
            } else if (ev instanceof WebViewSetFontStyleEvent) {
                detailController.setFontStyle2(((WebViewSetFontStyleEvent) ev).getFontStyle());
            } else if (ev instanceof WebViewSetRelatedEvent) {
                detailController.setRelatedNews2(((WebViewSetRelatedEvent) ev).getNews());
            } else if (ev instanceof DisplayNewsEvent) {
                onNewsReady(((DisplayNewsEvent) ev).getNews());
            } else if (ev instanceof DisplayAdEvent) {
                onAdEventTriggered();
            } else if (ev instanceof SetWebViewHeightEvent) {
                if (getWebView() != null) {
                    // The event height is scaled by display density and the width is the full
                    // screen width. Example: 500 at density 3 gives 1500 px.
                    int height = ((SetWebViewHeightEvent) ev).getHeight();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                            (getResources().getDisplayMetrics().widthPixels,
                                    (int) (height * getResources().getDisplayMetrics().density));
                    getWebView().setLayoutParams(params);
                }
            } else if (ev instanceof WebViewLoadFinishEvent) {
                // Marks that the WebView finished loading, for the exit report.
                adEventHappened = true;
            }
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        updateReadProgress();
        // diff is the last child's bottom minus the visible bottom; it is exactly 0 only when the
        // view has scrolled to the end.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                .getScrollY()));
        if (diff == 0) {
            // The load-more report is sent once, then waits for showRelatedNews to arm it again.
            if (pendingLoadMore) {
                pendingLoadMore = false;
                try {
                    String nid = getWebView().getONews().getContentId();
                    String contentId = getWebView().getONews().getCpack();
                    StatsReporter.getInstance().reportTextPair((byte) 3, nid, contentId, (byte) 0);
                } catch (Exception e) {

                }
            }
        }
    }

    private void reportRelatedList() {
        try {
            // Nothing is reported without an id, a positive read count or any related items.
            if (TextUtils.isEmpty(contentId) || maxReadPageCount <= 0 || relatedNews.isEmpty()) {
                return;
            }
            ReportDispatcher.getInstance().report(
                    new ImpressionBatchReferReport(relatedNews.subList(0, Math.min(maxReadPageCount, relatedNews.size())),
                            scenario, contentId));
        } catch (Exception e) {

        }
    }

    private void loadAdIfOnline() {
        boolean installed = AppUtils.isNetworkAvailable(activity);
        // The top ad loads only when the feature flag is on and the network is available.
        if (FeatureFlags.getInstance().isShareEnabled() && installed) {
            loadTopAd(adLayout);
        }
    }

    private void onAdEventTriggered() {
        loadAdIfOnline();
    }

    private void updateReadProgress() {
        if (getWebView() == null) {
            return;
        }
        if (rootScrollView == null) {
            return;
        }
        // Content height times scale gives the rendered article height in pixels; a 0 height
        // returns early and avoids a meaningless ratio.
        float webViewHeight = getWebView().getContentHeight() * getWebView().getScale();
        int currentPos = rootScrollView.getScrollY();
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        float bottomPos = currentPos + screenHeight;
        if (webViewHeight == 0) {
            return;
        }
        // The bottom of the viewport divided by the article height plus half a screen (integer
        // halving). Example: scrollY 1000, screen 2000, article 3000 gives 100 * 3000 / 4000 = 75.
        int newProgress = (int) (100 * bottomPos / (webViewHeight + screenHeight / 2));
        readProgress = newProgress;
        if (newProgress == 0) {
            return;
        }
        // Above 100 the viewport has passed the article, so related rows read are counted.
        if (readProgress > 100) {
            updateMaxReadPage(bottomPos, webViewHeight);
        }
        // checkToast runs on every update while an ad is loaded, even after the trigger; the
        // trigger branch itself runs only once.
        if (adLoaded
                && redPacketManager.checkToast(activity, newProgress, currentPos)
                && !redPacketTriggered) {
            redPacketTriggered = true;
            if (isDoubleRewardMode()) {
                // Only in double-reward mode does reaching the prompt send a progress request,
                // with isStartTask false.
                requestRedPacketTask(false);
            }
            try {
                // The reading report and the start of the related dwell timer happen together,
                // once.
                if (!readReportSent) {
                    String nid = getWebView().getONews().getContentId();
                    String contentId = getWebView().getONews().getCpack();
                    StatsReporter.getInstance().reportTextPair((byte) 2, nid, contentId, (byte) 0);
                    readReportSent = true;
                    relatedShowTime = SystemClock.elapsedRealtime();
                }
            } catch (Exception e) {

            }
        } else if (adRequestDone && !adLoaded) {
            showNoRedPacketToast();
        }
        // The listener is notified whenever progress is above 25, not only when it first crosses
        // it.
        if (detailListener != null && newProgress > 25) {
            detailListener.onDetailReady();
        }
    }

    /**
     * 更新最大阅读页
     */
    private void updateMaxReadPage(float bottomPos, float webViewHeight) {
        // Pixels scrolled past both the article and the top ad. Example: bottom 5000, article
        // 3000, ad 500 gives 1500; with 93 dp at density 3 (279 px) that is 5 raw rows.
        int computAdLayoutHeight = (int) (bottomPos - webViewHeight - adLayout.getMeasuredHeight());
        if (computAdLayoutHeight > 0) {
            int newPage = computAdLayoutHeight / DisplayUtils.dpToPx(93);
            if (newPage > maxReadPageCount) {
                // Collapses the raw count of 93dp rows into related-article pages, discounting ad
                // slots. Example with relatedAdInterval 2: a raw 5 becomes 5 - (5 - 1) / 2 = 3,
                // and any raw value of 2 or less becomes 1. An interval of 0 discounts nothing.
                newPage = newPage <= 2 ? 1 : newPage - (relatedAdInterval == 0 ? 0 : (newPage - 1) / relatedAdInterval);
                maxReadPageCount = maxReadPageCount < newPage ? newPage : maxReadPageCount;
            }
        }
    }

    /**
     * Synchronized with a flag, so the toast appears at most once per fragment.
     */
    private synchronized void showNoRedPacketToast() {
        if (noPacketToastShown) {
            return;
        }
        noPacketToastShown = true;
        Toast.makeText(activity, "该新闻没有有效红包哦", Toast.LENGTH_SHORT).show();
    }

    public boolean isRelatedNewsClicked() {
        return relatedNewsClicked;
    }

    private void showRelatedNews(List<NewsItem> relatedNewsS) {
        // An empty list or a missing or destroyed activity leaves the section hidden and the old
        // list in place.
        if (relatedNewsS == null || relatedNewsS.isEmpty()
                || activity == null || activity.isDestroyed()) {
            return;
        }

        relatedNews = relatedNewsS;

        //前端展现的推荐新闻数量
        StatsReporter.getInstance().reportTriple((byte) 3, (byte) 2, (byte) relatedNews.size());
        relateRootLayout.setVisibility(View.VISIBLE);
        relatedNewsLayout.setOrientation(LinearLayout.VERTICAL);
        relatedNewsLayout.setPadding(DisplayUtils.dpToPx(18), DisplayUtils.dpToPx(0),
                DisplayUtils.dpToPx(18), DisplayUtils.dpToPx(0));

        final int count = relatedNews.size();

        // The size check guards against the list shrinking during the loop.
        for (int i = 0; i < count && relatedNews.size() > i; i++) {
            final NewsItem news = relatedNews.get(i);
            ONewsSdkRelatedView relatedView = new ONewsSdkRelatedView(activity, news);
            relatedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        // The click is recorded for onDetach and the count report, then a refer
                        // report is sent only when a related scenario and a non-empty upack exist.
                        relatedNewsClicked = true;

                        //增加推荐新闻点击上报
                        StatsReporter.getInstance().reportIntPairAlt(count, 1);

                        try {
                            String userPack = NewsDbManager.getInstance()
                                    .queryHeader(scenario).getUpack();
                            if (relatedScenario != null && !TextUtils.isEmpty(userPack)) {
                                ReportDispatcher.getInstance().report(
                                        new ContentClickReferReport(relatedScenario, news,
                                                NewsOnePageDetailFragment.this.news2.getContentId(),
                                                userPack));
                            }
                        } catch (Exception e) {

                        }
                        // Opens the related article with its scenario, the current article's id
                        // and the upack saved from the related response.
                        activity.startRelated(news, relatedScenario,
                                NewsOnePageDetailFragment.this.news2.getContentId(), userSession);
                    }
                }
            });

            // The ad slot goes in before row i, so the ad appears above that row.
            if (isRedPacketPosition(i)) {
                loadBottomAd(relatedNewsLayout);
            }

            relatedNewsLayout.addView(relatedView);
            // Dividers go between rows only; none follows the last row.
            if (i != relatedNews.size() - 1) {
                relatedNewsLayout.addView(View.inflate(ONewsSdk.INSTANCE.getAppContext(), R.layout.onews_fragment_related_news_list_divider, null));
            }
        }
        // Arms the one-shot load-more report for the next time the bottom is reached.
        pendingLoadMore = true;

    }

    private View createAdView(AdListener listener) {
        // Prepares the ad view and sends a show report (1, 2) for this article; clicks report (2,
        // 2).
        AdView adView = ServiceLocator.getAdSdk().createAdViewForAdDefault(activity, listener, null, null);
        adView.prepare();
        StatsReporter.getInstance().reportByteText((byte) 1, (byte) 2, news2.getContentId());
        adView.setAdOperatorListener(new OnAdOperatorListener() {
            @Override
            public void onAdOperator(int i, View view, AdListener adListener) {
                StatsReporter.getInstance().reportByteText((byte) 2, (byte) 2, news2.getContentId());
            }
        });
        return adView.getView();
    }

    private View createSecondAdView(AdListener listener) {
        // Applies style 2 before the view is created; reports use (1, 3) and (2, 3), and null is
        // returned when the SDK gives no view.
        listener.setStyle(2);
        AdView adView = ServiceLocator.getAdSdk().createAdViewForAdDefault(activity, listener, null, null);
        if (adView != null) {
            StatsReporter.getInstance().reportByteText((byte) 1, (byte) 3, news2.getContentId());
            adView.setAdOperatorListener(new OnAdOperatorListener() {
                @Override
                public void onAdOperator(int i, View view, AdListener adListener) {
                    StatsReporter.getInstance().reportByteText((byte) 2, (byte) 3, news2.getContentId());
                }
            });
            adView.prepare();
            return adView.getView();
        }
        return null;
    }

    private boolean isRedPacketPosition(int position) {
        // Ad slots appear only when the flag and related ads are on. Example: first position 1 and
        // interval 2 gives slots before rows 1, 3 and 5; row 0 never gets one.
        if (!FeatureFlags.getInstance().isShareEnabled()) {
            return false;
        }
        if (!relatedAdEnabled) {
            return false;
        }
        if (position == 0) {
            return false;
        } else if (position == firstPacketPosition) {
            return true;
        } else if (relatedAdInterval != 0 && (position - firstPacketPosition) % relatedAdInterval == 0) {
            return true;
        }
        return false;

    }

    private void loadTopAd(final RelativeLayout container) {
        // fetchAd may return a listener at once, which is used right away, or deliver one later
        // through onAdFetchSuccess, which builds the view on the UI thread.
        AdListener adListener = ServiceLocator.getAdSdk().fetchAd("3527101", new AdRequestParams() {
            @Override
            public void onAdFetchSuccess(final List<AdListener> listeners) {
                if (listeners != null && !listeners.isEmpty()) {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdListener adListener = listeners.get(0);
                                container.addView(createAdView(adListener));
                                container.setVisibility(View.VISIBLE);
                                adRequestDone = true;
                                adLoaded = true;
                            }
                        });
                    }
                }
            }

            @Override
            public void onAdFetchFail(AdError adError) {
                // A failure sets only adRequestDone, so a later scroll shows the no-red-packet
                // toast.
                adRequestDone = true;
            }
        }, false);
        if (adListener != null) {
            container.addView(createAdView(adListener));
            container.setVisibility(View.VISIBLE);
            adLoaded = true;
        }
    }

    private void loadBottomAd(LinearLayout relatedNewsLayout) {
        // The container is added now to reserve the slot's place in the list, so an ad that
        // arrives later still shows in order.
        final FrameLayout container = new FrameLayout(activity);
        relatedNewsLayout.addView(container);
        AdListener adListener = ServiceLocator.getAdSdk().fetchAd("3527102", new AdFetchCallback(container), false);
        if (adListener != null) {
            View child = createSecondAdView(adListener);
            if (child != null) {
                container.addView(child);
            }
        }
    }

    /**
     * Keeps the reserved container and fills it on the UI thread with the first listener; a
     * failure only logs.
     */
    private class AdFetchCallback implements AdRequestParams {

        private FrameLayout container;

        AdFetchCallback(FrameLayout container) {
            this.container = container;
        }

        @Override
        public void onAdFetchSuccess(final List<AdListener> list) {
            if (list != null && !list.isEmpty()) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdListener adListener = list.get(0);
                            View adView = createSecondAdView(adListener);
                            if (null != adView) {
                                container.addView(adView);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onAdFetchFail(AdError adError) {
            Log.e("", "fail");
        }
    }

    private void requestRedPacketTask(final boolean isStartTask) {
        // isStartTask true (type 1) comes from view creation, false (type 2) from reading
        // progress; both send the article id.
        AddTaskRequest addTaskRequest = new AddTaskRequest();
        addTaskRequest.setCallback(new BaseTaskRequest.ResultCallback<TaskStatus>() {
            @Override
            public void onSuccess(TaskStatus taskStatus) {
                if (isStartTask) {
                    // Only the start request sets the reward type from the task check; later
                    // responses keep it.
                    setRewardType(taskStatus.getTaskCheck());
                }
                // A task check of 0 keeps the status code for the exit report; anything else marks
                // the task completed.
                if (taskStatus.getTaskCheck() == 0) {
                    lastTaskCode = taskStatus.getStatusCode();
                } else {
                    taskCompleted = true;
                }
                updateRedPacketUi(taskStatus, isStartTask);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Errors on later progress requests are ignored; only the start request resets the
                // reward type and toasts a non-empty message.
                if (isStartTask) {
                    setRewardType(0);
                    if (activity != null && !TextUtils.isEmpty(msg)) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        addTaskRequest.request(activity, news2.getContentId(), isStartTask ? 1 : 2, 1);
    }

    private void updateRedPacketUi(TaskStatus taskStatus, boolean isTaskInited) {
        int redNum = taskStatus.getRedPacketsNum();
        // A count of 0 only hides the counter and leaves redPacketCount unchanged.
        if (redNum == 0) {
            redCountView.setVisibility(View.INVISIBLE);
            redPacketIcon.setImageResource(R.drawable.ic_packet_un_get);
        } else {
            this.redPacketCount = redNum;
            redCountView.setVisibility(View.VISIBLE);
            redCountView.setText("X" + redNum);
            redPacketIcon.setImageResource(R.drawable.ic_packet_get);
        }

        int taskCount = taskStatus.getTaskCount();
        int taskRule = taskStatus.getTaskRule();
        // The step wraps past one round. Example: taskCount 7 with taskRule 3 gives step 1, so the
        // target is a third of the ring; the delta subtracts what is already shown.
        int redStep = taskCount;
        if (redStep > taskRule) {
            redStep = redStep % taskRule;
        }

        int maxProgress = redPacketView.getMaxProgress();
        int nowProgress = redPacketView.getNowProgress();
        int targetProgress = maxProgress * redStep / taskRule;
        int progress = targetProgress - nowProgress;
        DebugLogHolder.log("", "Alden : redCount = " + redNum +
                " | taskCount = " + taskStatus.getTaskCount() +
                " | taskRule = " + taskRule +
                " | redStep = " + redStep +
                " | taskCheck = " + taskStatus.getTaskCheck() +
                " | isInit = " + isTaskInited);
        // On the start request, a count equal to the rule creates a packet; otherwise the status
        // code 200006 fills the ring and other codes set the computed delta. Any status other than
        // 200 toasts its message.
        if (isTaskInited) {
            if (taskStatus.getTaskCount() == taskStatus.getTaskRule()) {
                createRedPacket(taskStatus);
            } else {
                if (taskStatus.getStatusCode() == 200006) {
                    redPacketView.setProgress(maxProgress);
                } else {
                    redPacketView.setProgress(progress);
                }
                if (taskStatus.getStatusCode() != 200 && activity != null) {
                    Toast.makeText(activity, taskStatus.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Progress responses add the delta, then try to create a packet.
            redPacketView.addProgress(progress);
            createRedPacket(taskStatus);
        }
    }

    /**
     * Shows the empty state: counter hidden, empty icon, ring drained.
     */
    public void showRedPacketEmpty() {
        redCountView.setVisibility(View.INVISIBLE);
        redPacketIcon.setImageResource(R.drawable.ic_packet_un_get);
        redPacketView.reduceProgress(360);
    }

    /**
     * Shows a single ready packet and fills the ring; redPacketCount is not changed here.
     */
    public void showRedPacketReady() {
        redCountView.setVisibility(View.VISIBLE);
        redCountView.setText("X1");
        redPacketIcon.setImageResource(R.drawable.ic_packet_get);
        redPacketView.addProgress(redPacketView.getMaxProgress());
    }

    private void createRedPacket(final TaskStatus taskStatus) {
        if (taskStatus == null) {
            return;
        }
        DebugLogHolder.log("", "Alden createRedPacket : taskCount = " + taskStatus.getTaskCount() +
                " | taskRule = " + taskStatus.getTaskRule());
        // A packet is created only for a positive multiple of the rule. Example: with rule 3,
        // counts 3 and 6 create one and 4 does not.
        if (taskStatus.getTaskCount() > 0 && taskStatus.getTaskCount() % taskStatus.getTaskRule() == 0) {
            RedPacketCreateRequest request = new RedPacketCreateRequest();
            request.setListener(new BaseTaskRequest.ResultCallback<RewardInfo>() {
                @Override
                public void onSuccess(RewardInfo taskInnerItem) {
                    if (activity == null) {
                        return;
                    }
                    // Success marks the task completed and sends the flag report off the UI
                    // thread, then updates the counter on it.
                    taskCompleted = true;
                    StatsReporter.getInstance().reportResetFlag((byte) 1);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The displayed count is the response's count plus one.
                            int redNum = taskStatus.getRedPacketsNum() + 1;
                            if (redNum == 0) {
                                redCountView.setVisibility(View.INVISIBLE);
                                redPacketIcon.setImageResource(R.drawable.ic_packet_un_get);
                            } else {
                                redPacketCount = redNum;
                                redCountView.setVisibility(View.VISIBLE);
                                redCountView.setText("X" + redNum);
                                redPacketIcon.setImageResource(R.drawable.ic_packet_get);
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                    DebugLogHolder.log("", "onError code = " + code);
                }
            });
            request.createRedPacket(activity, 1);
        }
    }


    public interface DetailLoadListener {
        void onDetailReady();
    }

    /**
     * Written only from requestRedPacketTask callbacks.
     */
    private void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    private boolean isDoubleRewardMode() {
        return rewardType == 1;
    }

    private void reportPageExit() {
        // No report is sent unless a task response with check 0 arrived and the activity and
        // article exist.
        if (lastTaskCode == 0 || activity == null || news2 == null) {
            return;
        }

        int exitType;
        // A completed task always maps to 10; otherwise the codes 200008, 200006 and 200018 map to
        // 1, 5 and 6, with the last two also sending a flag report.
        if (taskCompleted) {
            exitType = 10;
        } else {
            if (lastTaskCode == 200008) {
                exitType = 1;
            } else if (lastTaskCode == 200006) {
                StatsReporter.getInstance().reportResetFlag((byte) 4);
                exitType = 5;
            } else if (lastTaskCode == 200018) {
                StatsReporter.getInstance().reportResetFlag((byte) 5);
                exitType = 6;
            } else {
                if (redPacketManager == null) {
                    return;
                }
                // Other codes use the limiter and the trigger: 4 when neither is set, 2 when only
                // the trigger fired, 3 when only the limiter allows showing, and 0 when both hold.
                if (!redPacketManager.getCanShow() && !redPacketTriggered) {
                    exitType = 4;
                } else if (redPacketTriggered && !redPacketManager.getCanShow()) {
                    exitType = 2;
                } else if (redPacketManager.getCanShow() && !redPacketTriggered) {
                    exitType = 3;
                } else {
                    exitType = 0;
                }
            }
        }
        // Sends the scenario title, the WebView-finished flag, fromSource, the completion flag,
        // the exit type and the article's cpack.
        StatsReporter.getInstance().reportComplex(
                ScenarioTitles.getTitle(activity, "", scenario).toString(),
                adEventHappened ? 1 : 0, fromSource, taskCompleted ? 1 : 0, exitType, news2.getCpack());
    }
}
