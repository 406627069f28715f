/*
 * Shows a single news item. The NewsItem and scenario come from the launch intent, and the
 * activity then hosts a NewsOnePageDetailFragment in the content frame, or shows an error view
 * when offline and the item would need fetching. Events from the base class's onReceiveEvent are
 * routed as follows: scroll events slide the action bar, URL and browser events open links, reset
 * events show an error layout, and all others go to the fragment. Reading time runs from the
 * startTime set in onResume and is reported in onPause, both as a report chosen by from2 and as
 * stats. start and startRelated build launch intents with the same extra keys that onCreate reads.
 */
package com.cmcm.onews.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.gags.common.WeakHandler;
import com.cmcm.cmnews.commonlibrary.FeatureFlags;
import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.RewardInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.onews.event.BaseEvent;
import com.cmcm.onews.event.LoadUrlEvent;
import com.cmcm.onews.event.OpenBrowserEvent;
import com.cmcm.onews.event.ResetEvent;
import com.cmcm.onews.event.WebViewScrollEvent;
import com.cmcm.onews.fragment.NewsOnePageDetailFragment;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.ReportDispatcher;
import com.cmcm.onews.report.event.ContentDetailReport;
import com.cmcm.onews.report.event.ContentDwellReport;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.storage.NewsDbManager;
import com.cmcm.news_cn.common.view.NewUserGuideView;
import com.cmcm.onews.ui.widget.NewsDetailActivityErrView;
import com.cmcm.onews.util.AppUtils;

public class NewsOnePageDetailActivity extends NewsBaseActivity implements WeakHandler.MessageListener, NewsOnePageDetailFragment.DetailLoadListener{

    /** 浏览器Activity Class **/
    private static final String BROWSER_ACTIVITY_CLASS = "com.drarivik.browser.screen.BrowserActivity";
    /** 浏览器包名 **/
    private static final String BROWSER_PACKAGE = "com.drarivik.browser_fast";

    /** 红包相关Message Type **/
    private static final int MSG_SHOW_GUIDE = 1;

    public static final String NEWS_TYPE_0X08 = "0x08";

    /** 弹动阅读框Action **/
    public static final byte ACTION_HIDE = 1;
    public static final byte ACTION_SHOW = 2;

    /**
     * Static, so it holds the source of the most recently created instance and is shared by all of
     * them. onCreate overwrites it and reportReadTime reads it.
     */
    public static int from2 = FROM_LIST;

    private FrameLayout contentLayout;
    private NewsOnePageDetailFragment detailFragment;
    private RelativeLayout actionBarLayout;
    private FragmentManager fragmentManager;

    private NewUserGuideView firstGuideView;
    private NewUserGuideView secondGuideView;
    private RelativeLayout guideContainer;

    private NewsItem news;
    private ONewsScenario scenario;
    /**
     * Holds the bar's target state so a repeated hide or show action does not restart the slide.
     */
    private boolean actionBarVisible = true;
    public int relatedFrom = 0;
    /**
     * Accumulates readTimer seconds in onPause, but only while the fragment reports its page
     * visible.
     */
    private int totalReadTime = 0;
    private long startTime;
    private String relatedContentId;
    private String relatedUpack;

    private NewsDetailActivityErrView errView;
    public static boolean detailPageVisible = false;

    /**
     * Messages are delivered on the main looper, so onMessage can touch views directly.
     */
    private WeakHandler<NewsOnePageDetailActivity> handler = new WeakHandler<NewsOnePageDetailActivity>(Looper.getMainLooper(), this, this);

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_GUIDE:
                /** 显示二次引导 **/
                LinearLayout redPacketLayout = detailFragment.getRedPacketLayout();
                secondGuideView = new NewUserGuideView(this);
                secondGuideView.setType(3);
                secondGuideView.setTargetRect(redPacketLayout.getLeft(), redPacketLayout.getTop(), guideContainer.getMeasuredWidth(), guideContainer.getMeasuredHeight());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                secondGuideView.setLayoutParams(params);
                guideContainer.addView(secondGuideView);
                break;
        }
    }

    /**
     * description: call back form onews detail fragment when on detail ready
     */
    @Override
    public void onDetailReady() {
    }


    private class FetchCallback implements BaseTaskRequest.ResultCallback<RewardInfo> {

        @Override
        public void onSuccess(RewardInfo data) {
            // A null result shows no guide.
            if (data == null)
                return;
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_GUIDE;
            // The reward is attached, but onMessage does not read msg.obj.
            msg.obj = data.getReward();
            handler.sendMessage(msg);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Only this error code, combined with user status 1, still shows the guide; the empty
            // message carries no reward.
            if (errCode == 200005 && LoginHelper.getUserStatus(NewsOnePageDetailActivity.this) == 1){
                handler.sendEmptyMessage(MSG_SHOW_GUIDE);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
            if(intent==null){
                finish();
                return;
            }
        // Reads the extras written by start and startRelated.
        if (intent != null) {
            from2 = intent.getIntExtra(EXTRA_FROM_SOURCE_KEY, FROM_LIST);
            scenario = intent.getParcelableExtra(EXTRA_SCENARIO_KEY);
            news = (NewsItem) intent.getSerializableExtra(EXTRA_FROM_KEY);
            relatedContentId = intent.getStringExtra(EXTRA_RELATED_CONTENT_ID_KEY);
            relatedUpack = intent.getStringExtra(EXTRA_RELATED_UPACK_KEY);
            relatedFrom = intent.getIntExtra(EXTRA_RELATED_FROM_KEY, 0);
            // news and scenario are both needed by loadData, the fragment and the reports, so the
            // page closes instead of showing partially.
            if (news == null || scenario == null) {
                finish();
                return;
            }
        }
        // The layout must be set before initViews looks up views, and initViews must run before
        // loadData, which uses errView and contentLayout.
        setContentView(R.layout.onews__activity_onepage_detail);
        initViews();
        loadData(false);
        initToast();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    private void initViews() {
        fragmentManager = this.getSupportFragmentManager();
        actionBarLayout = findViewById(R.id.rl_actionbar);
        contentLayout = findViewById(R.id.content_fragment);

        errView = findViewById(R.id.detail_err_view);
        findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });
        errView.setContentIdErrBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });
        errView.setNewsRefreshBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true);
            }
        });
        guideContainer = findViewById(R.id.layout_guide_container);
    }

    private void loadData(boolean manualRefresh){
        // Being offline blocks the page only when the item needs the network: its ctype is "0x08"
        // or it has no stored body. For example, an offline item with a cached body still shows
        // the fragment.
        if (!AppUtils.isNetworkConnected(NewsOnePageDetailActivity.this) && ("0x08".equals(news.getCtype()) || TextUtils.isEmpty(news.getBody()))) {
            // A manual retry while still offline shows loading for 500 ms and then hides it,
            // leaving the content hidden.
            if (manualRefresh) {
                showLoading();
                // This Handler binds to the calling thread's looper; loadData is called from
                // onCreate or a click, both on the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 500);
            } else {
                errView.setNoNetLayoutDisplay(true);
                contentLayout.setVisibility(View.GONE);
            }
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            errView.setNoNetLayoutDisplay(false);
            showDetailFragment();
        }
    }

    void showDetailFragment(){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Each call builds a new fragment that replaces whatever occupies content_fragment, so a
        // retry starts from scratch.
        detailFragment = NewsOnePageDetailFragment.newInstance(news, scenario, from2, relatedContentId, relatedUpack);
        detailFragment.setDetailListener(this);
        fragmentTransaction.replace(R.id.content_fragment, detailFragment, NewsOnePageDetailFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailFragment != null) {
            detailFragment = null;
        }
    }

	@Override
    protected void onReceiveEvent(BaseEvent event) {
        super.onReceiveEvent(event);
        // Events posted to the UI thread can arrive after finish() and are ignored then.
        if (isFinishing()) {
        	return;        	
        }
		if (event instanceof WebViewScrollEvent) {
			if (detailFragment != null) {
                // The scroll view comes from the first fragment in the manager, and the event
                // position is narrowed to a byte compared against ACTION_HIDE and ACTION_SHOW.
                View v = ((NewsOnePageDetailFragment) fragmentManager.getFragments().get(0)).getScrollView();
                animateActionBar(v, (byte) ((WebViewScrollEvent) event).getPosition());
			}
		} else if (event instanceof OpenBrowserEvent) {
			openUrl(((OpenBrowserEvent) event).getUrl());
		} else if (event instanceof ResetEvent) {
            // When online, the content id itself was rejected; when offline, the no-network layout
            // is shown instead. In both cases the content is hidden.
            if (AppUtils.isNetworkConnected(NewsOnePageDetailActivity.this)) {
                errView.setContentIdErrLayoutDisplay(true);
            } else {
                errView.setNoNetLayoutDisplay(true);
            }
            contentLayout.setVisibility(View.GONE);

            /** ONews仅在日志中有效地Prompt **/
            SdkLog.warn("注意：收到一个错误Contentid");
        } else if (event instanceof LoadUrlEvent) {
            String url = ((LoadUrlEvent) event).getUrl();
            // Tries the dedicated browser package first and falls back to openUrl when it is not
            // installed.
            if (!tryOpenInBrowser(url)) {
                openUrl(url);
            }
        } else if (detailFragment != null) {
            /** 交给内部Fragment处理 **/
            detailFragment.handleEvent(event);
        }
    }

    private void showLoading() {
        errView.showLoading();
    }

    private void hideLoading() {
        errView.hideLoading();
        contentLayout.setVisibility(View.GONE);
    }
    
    public void openUrl(String url) {
    	// An empty URL shows a toast instead of launching anything.
    	if (TextUtils.isEmpty(url)){
    		showToastText(getString(R.string.onews_sdk_list_empty_r1));
    		return;
    	}

        // The SDK host gets the first chance to open the URL; true means it handled it.
        if (NewsSdk.INSTANCE.openBrowser(url)) return;

        // Falls back to any ACTION_VIEW handler; a failure, such as no matching activity, is only
        // printed.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean tryOpenInBrowser(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName(BROWSER_PACKAGE, BROWSER_ACTIVITY_CLASS);
        intent.setData(Uri.parse(url));

        // Resolution is checked before starting, so a missing browser returns false instead of
        // throwing.
        if (getPackageManager().resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY)!= null) {
            startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public void animateActionBar(View scrollView, byte action) {
        // Any other action value leaves slideAnim null and returns at the null check below.
        if (scrollView == null || actionBarLayout == null) return;
        ObjectAnimator slideAnim = null;
        switch (action) {
            case ACTION_HIDE: {
                if (!actionBarVisible) return;
                actionBarVisible = false;
                // Slides by the bar's current height. For example, a 56px bar moves from 0 to -56
                // over 300 ms; showing reverses that.
                slideAnim = ObjectAnimator.ofFloat(actionBarLayout, "translationY", 0, -actionBarLayout.getHeight());
                break;
            }
            case ACTION_SHOW: {
                if (actionBarVisible) return;
                actionBarVisible = true;
                slideAnim = ObjectAnimator.ofFloat(actionBarLayout, "translationY", -actionBarLayout.getHeight(), 0);
                break;
            }
        }
        if (slideAnim == null) return;
        slideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnim.setDuration(300);
        slideAnim.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so each pause reports only the latest foreground stretch.
        startTime = SystemClock.elapsedRealtime();
        detailPageVisible = false;
        // The host listener is notified on each return to the foreground, not only on creation.
        NewsSdk.INSTANCE.getOnewsDetailAcitivityListener().onDetailCreated(this);

    }

    private void showFirstGuide() {
        // Adds the first guide only when the novel feature is enabled and the user status is 1;
        // otherwise nothing is added.
        if (!FeatureFlags.getInstance().isNovelEnabled()) return;

        if (LoginHelper.getUserStatus(NewsOnePageDetailActivity.this) == 1) {
            guideContainer.setVisibility(View.VISIBLE);
            firstGuideView = new NewUserGuideView(this);
            firstGuideView.setType(2);
            firstGuideView.setTargetRect(0, 0, 0, 0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            firstGuideView.setLayoutParams(params);
            guideContainer.addView(firstGuideView);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both reports use the time since onResume; reportPageStay receives type 1.
        reportReadTime();
        reportPageStay((byte) 1);
        // super.onPause has already stopped readTimer and reported it, so this reads the finished
        // stretch and then resets the timer.
        if (detailFragment!=null&&detailFragment.isPageVisible()&&readTimer!=null&&news!=null&& scenario !=null) {
            totalReadTime += readTimer.getElapsedSeconds();
            readTimer.reset();
        }
        // Guide overlays are removed on every pause; only showFirstGuide or the handler adds them
        // again.
        guideContainer.removeAllViews();
    }

    /** 上报阅读时间 **/
    private void reportReadTime() {
        long tick = SystemClock.elapsedRealtime();
        // Integer division truncates, so 2999 ms reports "2".
        String readTime = String.valueOf((tick - startTime) / 1000);
        int type = from2;
        try {
            // FROM_PUSH launches send a detail report with the related id and upack. Other
            // launches send a dwell report with the upack of the scenario's stored header. Any
            // exception, including a missing header, is swallowed so that pausing never fails.
            if (type == FROM_PUSH){
                ReportDispatcher.getInstance().report(new ContentDetailReport(scenario, news, relatedContentId, relatedUpack,readTime));
            }else{
                String upack = NewsDbManager.getInstance().queryHeader(scenario).getUpack();
                ReportDispatcher.getInstance().report(new ContentDwellReport(scenario, news,readTime,upack));
            }
        } catch (Exception e){
            
        }
    }

    private void finishPage() {
        finish();
    }

    private void reportPageStay(byte type) {
        long tick = SystemClock.elapsedRealtime();
        long readTime = (tick - startTime) / 1000;
        // Visits shorter than one second (readTime 0) report nothing.
        if (readTime > 0) {
            StatsReporter reporter = StatsReporter.getInstance();
            reporter.reportCodeLevel((int) readTime, (byte) 3, type);
              try {
                  // Needs a non-null detailFragment and at least two keys; otherwise the exception
                  // is swallowed and only the code-level stat above is sent.
                  String[] newsKeys = detailFragment.getNewsKeys();
                    if (newsKeys != null) {
                        String commonKey = newsKeys[0];
                        String individuateKey = newsKeys[1];
                        StatsReporter.getInstance().reportTextPair((byte) 4, commonKey, individuateKey, (byte)readTime);
                    }
              } catch (Exception e) {
              }
        }

    }

    private void initToast(){
        toastLayout = findViewById(R.id.news_toast_bottom);
        toastText = findViewById(R.id.news_bottom_toast_text);
        // Five evenly spaced alpha keyframes keep the toast opaque through the first three
        // intervals and fade it to 0 in the last one.
        toastAnimator = ObjectAnimator.ofFloat(
                toastLayout,"alpha",1,1,1,1,0);
    }

    public void showToastText(final String text){
        // Posts to the UI thread, so worker threads can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(text);
            }
        });
    }

    public void updateContentId(String contentId){
        // Does nothing when no NewsItem was read.
        if(news == null)
            return;
        news.setContentId(contentId);
    }

    public static void start(Context context, NewsItem news, ONewsScenario scenario, int from, int extraFlags) {
        // If any argument is missing, nothing is launched.
        if (context == null || news == null || scenario == null) return;
        Intent starter = new Intent(context, NewsOnePageDetailActivity.class);
        starter.putExtra(EXTRA_FROM_KEY, news);
        starter.putExtra(EXTRA_SCENARIO_KEY, scenario);
        starter.putExtra(EXTRA_FROM_SOURCE_KEY, from);

        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.addFlags(extraFlags);
        context.startActivity(starter);
        // The listener receives the intent after it has been dispatched.
        NewsSdk.INSTANCE.getOnewsDetailAcitivityListener().onDetailIntent(starter);


    }

    public void startRelated(NewsItem news, ONewsScenario scenario, String contentid, String upack) {
        // A related launch needs a non-empty content id; otherwise this page stays open.
        if (news == null || scenario == null || TextUtils.isEmpty(contentid)) return;

        // Custom transitions apply only when both animation ids are non-negative.
        if(NewsSdk.INSTANCE.getONewsDetailsPageStyle() != null &&
                NewsSdk.INSTANCE.getONewsDetailsPageStyle().getEnterAnim() >= 0 &&
                NewsSdk.INSTANCE.getONewsDetailsPageStyle().getExitAnim() >= 0){
            overridePendingTransition(NewsSdk.INSTANCE.getONewsDetailsPageStyle().getEnterAnim(), NewsSdk.INSTANCE.getONewsDetailsPageStyle().getExitAnim());
        }

        try {
            Intent intent = new Intent(ONewsSdk.INSTANCE.getAppContext(),
                    NewsOnePageDetailActivity.class);
            intent.putExtra(EXTRA_FROM_KEY, news);
            intent.putExtra(EXTRA_SCENARIO_KEY, scenario);
            intent.putExtra(EXTRA_RELATED_CONTENT_ID_KEY, contentid);
            intent.putExtra(EXTRA_RELATED_UPACK_KEY, upack);
            // Marked FROM_PUSH so the new page's reportReadTime sends a ContentDetailReport with
            // the related id and upack.
            intent.putExtra(EXTRA_FROM_SOURCE_KEY, FROM_PUSH);

            // When a custom flag is configured, the current launch flags are copied along with
            // that flag; otherwise the intent carries no added flags.
            if(NewsSdk.INSTANCE.getCustomIntentFlag()!=0){
                intent.addFlags(getIntent().getFlags());
                intent.addFlags(NewsSdk.INSTANCE.getCustomIntentFlag());
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This page finishes even if the launch threw, so the related article replaces it rather
        // than stacking on top.
        finish();
    }

}
