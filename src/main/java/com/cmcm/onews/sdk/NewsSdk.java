/*
 * Central entry point of the news UI, held as an enum singleton so every caller shares one set of
 * fields. useDomestic or useDevelop configures ONewsSdk and then starts image and config setup.
 * openOnews turns a news item's action into an open type and launches a detail activity, a browser
 * or the host's own handler. initNews inflates the tab strip and view pager and keeps weak
 * references that later calls such as startLoadNewsData, moveTabByIndex and openGagsVideoTab read
 * back, so initNews must run first. The remaining fields are host callbacks and options, stored by
 * setters and read through getters.
 */
package com.cmcm.onews.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cm.gags.ShareCallback;
import com.cm.gags.common.AppContext;
import com.cm.gags.common.logging.Logger;
import com.cm.gags.util.ShareReporter;
import com.cm.olympic.util.ActivityLauncher;
import com.cmcm.cmnews.commonlibrary.internal.listener.ScrollListener;
import com.cmcm.onews.image.IconCacheDirs;
import com.cmcm.onews.image.ImageLoader;
import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.onews.fragment.NewsListFragment;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.NewsSourceType;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report2.ReportDependence;
import com.cmcm.onews.service.LocalServiceSdk;
import com.cmcm.onews.ui.NewsOnePageDetailActivity;
import com.cmcm.onews.ui.NewsPageAdapter;
import com.cmcm.onews.ui.NewsViewPager;
import com.cmcm.onews.ui.NewsWebViewDetailActivity;
import com.cmcm.onews.ui.indicator.PagerSlidingTabStrip;
import com.cmcm.onews.util.ChannelConfig;
import com.cm.olympic.util.AsyncExecutor;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.report.ReportMan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public enum NewsSdk  {

    //单例
    @Deprecated
    INSTAMCE;
    /**
     * Both names refer to the same constant, so code using either one shares the same state.
     */
    public static final NewsSdk INSTANCE = NewsSdk.INSTAMCE;

    public interface  ShareCallBack{
        void onShare(Activity mActivity, ChannelVideoInfo mClickedVideoInfo);
    }
    /**
     * 自定义打开新闻接口，用于用户灵活的打开新闻方式(比如用第三方浏览器打开新闻)
     * 返回值{@code true} 代表将由用户来控制打开新闻行为，ONews SDK 不再操作 {@code false} ONews将接管新闻打开行为
     */
    public interface CustomOpenNewsHandler{
         boolean openNews(Context context, ONewsScenario scenario, NewsItem newsItem, int openType, int source);
    }
    public interface BackClickListener{
        boolean onBackClick(Activity mActivity);
    }

    /**
     * ONewsSdk is configured first so that onewsUIInit can query its CN flag and product id;
     * useDevelop follows the same order.
     */
    public NewsSdk useDomestic(Context context) {
        ONewsSdk.INSTANCE.useDomestic(context);
        onewsUIInit(context);
        return this;
    }

    public NewsSdk useDevelop(Context context) {
        ONewsSdk.INSTANCE.useDevelop(context);
        onewsUIInit(context);
        return this;
    }

    public ShareCallback getToupaiService(){
        return ShareReporter.getInstance();
    }

    /**
     * 发送新闻界面可见性变化的广播
     *
     * @param isVisible
     */
    public void onNewsUIVisibleChanged(boolean isVisible) {
        // The broadcast goes through the application context, so a receiver registered for
        // NEWSUIVISIBLECHANGED gets the boolean under NEWSUIVISIBLECHANGED_PARAM.
        Intent intent = new Intent(NEWSUIVISIBLECHANGED);
        intent.putExtra(NEWSUIVISIBLECHANGED_PARAM, isVisible);
        ONewsSdk.INSTANCE.getAppContext().sendBroadcast(intent);
    }

    /**
     * The image loader and icon cache are set up synchronously on the caller's thread. The timeout
     * config, and for product id "1" the channel list, are fetched as separate background tasks
     * with no ordering between them. The channel response is stored in ChannelConfig.
     */
    private void onewsUIInit(final Context context) {
        ImageLoader.setContext(context);
        IconCacheDirs.init(context, "news_v3");
        if (ONewsSdk.INSTANCE.isCNVersion()) {
            AsyncExecutor.executeLongTime(new Runnable() {
                @Override
                public void run() {
                    ONewsSdk.INSTANCE.getTimeOutConfig();
                }
            });
        }
        if (ONewsSdk.INSTANCE.isCNVersion()
                && "1".equals(ONewsSdk.INSTANCE.getProductId())) {
            AsyncExecutor.executeLongTime(new Runnable() {
                @Override
                public void run() {
                    String message = ONewsSdk.INSTANCE.requestChannels();
                    ChannelConfig.getInstance(context).setChannels(message);
                }
            });
        }
    }
    /*
    * 带上点击了哪个tab的参数标识
    * */
    public boolean openOnewsWithSource(Context context, ONewsScenario scenario,
                             NewsItem helper, int tabSource) {
        // The action string is always read as hexadecimal, with or without a 0x prefix: "0x10" and
        // "10" both give 16, the external-browser case. A null or non-hex action throws; the
        // exception is swallowed and the call returns false. The tab source is passed on instead
        // of the SDK default source.
        try {
            int openType;
            if (helper.getAction().startsWith("0x")) {
                openType = Integer.parseInt(
                        helper.getAction().substring(2), 16); // 十六进制
            } else {
                openType = Integer.parseInt(helper.getAction(), 16);
            }
            return openOnews(context, scenario, helper, openType, tabSource);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Parses the action the same way as openOnewsWithSource, but uses the SDK-wide default source.
     */
    public boolean openOnews(Context context, ONewsScenario scenario,
                             NewsItem helper) {
        try {
            int openType;
            if (helper.getAction().startsWith("0x")) {
                openType = Integer.parseInt(
                        helper.getAction().substring(2), 16); // 十六进制
            } else {
                openType = Integer.parseInt(helper.getAction(), 16);
            }
            return openOnews(context, scenario, helper, openType,
                    ONewsSdk.INSTANCE.getSDK_SOURCE());
        } catch (Exception e) {

        }
        return false;
    }

    public boolean openOnews(Context context, ONewsScenario scenario,
                             NewsItem helper, int openType) {
        return openOnews(context, scenario, helper, openType,
                ONewsSdk.INSTANCE.getSDK_SOURCE());
    }

    /**
     * Only one handler is held: a later addCustomOpenNews replaces the earlier one, and passing
     * null turns custom handling off.
     */
    CustomOpenNewsHandler CustomOpenNews = null;

    public NewsSdk addCustomOpenNews(CustomOpenNewsHandler handler){
        CustomOpenNews = handler;
        return this;
    }
    BackClickListener onBackClickListener = null;
    public NewsSdk setOnBackClickListener(BackClickListener onBackClickListener){
        this.onBackClickListener = onBackClickListener;
        return this;
    }
    public BackClickListener getOnBackClickListener(){
        return onBackClickListener;
    }
    private ShareCallBack mOnShareCallBack = null;
    public void setOnShareCallBack(ShareCallBack mOnShareCallBack){
        this.mOnShareCallBack = mOnShareCallBack;
    }
    /**
     * Logo provider returned as-is by getToupaiLogoCallBack; it stays null until the host sets
     * one.
     */
    private ToupaiLogoCallBack mLogoCallBack = null;
    public interface ToupaiLogoCallBack{
        Bitmap getLogo();
    }
    public ShareCallBack getOnShareCallBack(){
        return mOnShareCallBack;
    }
    public ToupaiLogoCallBack getToupaiLogoCallBack(){
        return mLogoCallBack;
    }
    public void setToupaiLogoCallBack(ToupaiLogoCallBack mLogoCallBack){
        this.mLogoCallBack = mLogoCallBack;
    }
    public interface  OpenBrowserListener{
        boolean onOpenUrl(String url);
    }
    OpenBrowserListener openBrowserListener = null;
    public NewsSdk setOpenBrowserListener(OpenBrowserListener openBrowserListener){
        this.openBrowserListener = openBrowserListener;
        return this;
    }
    /**
     * Returns false when no listener is set; otherwise returns whatever the listener reports.
     */
    public boolean openBrowser(String uri){
        if(openBrowserListener != null) {
            return openBrowserListener.onOpenUrl(uri);
        }
        return false;
    }
    /**
     * Bits accumulate by OR and no method in this class clears them. Each activity launch in the
     * five-argument openOnews adds them to its intent.
     */
    int mCustomIntentFlag = 0;
    public void addCustomIntentFlag(int paramInt)
    {
        this.mCustomIntentFlag |= paramInt;
    }

    public int getCustomIntentFlag()
    {
        return this.mCustomIntentFlag;
    }
    /**
     * A custom handler that returns true ends the call at once, so the SDK neither opens the item
     * nor marks it read. A handler that returns false falls through to the built-in handling
     * below.
     */
    public boolean openOnews(Context context, ONewsScenario scenario,
                             NewsItem helper, int openType, int source) {
        if (CustomOpenNews != null){
            boolean chk = CustomOpenNews.openNews(context, scenario, helper, openType, source);
            if (chk == true){
                return chk;
            }
        }
        // Types 2 and 8 open the single-page detail, 1 opens the web-view detail and 16 opens the
        // external browser. Types 1 and 16 return false when the URL is empty, and any other type
        // returns false; in all these cases the item is not marked read.
        switch (openType) {
            // 单页详情
            case 2:
            case 8:
                NewsOnePageDetailActivity.start(context, helper, scenario, source
                    , mCustomIntentFlag);
                break;
            // 网页详情
            case 1:
                if (TextUtils.isEmpty(helper.getUrl())) {
                    return false;
                }
                NewsWebViewDetailActivity.startWithFlags(context, helper, scenario, mCustomIntentFlag);
                break;
            // 外部打开
            case 16:
                if (TextUtils.isEmpty(helper.getUrl())) {
                    return false;
                }
                Uri uri = Uri.parse(helper.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(mCustomIntentFlag);
                // NEW_TASK is always added so the intent can be started from a non-activity
                // context. The intent is then passed to the detail listener, which does nothing
                // unless the host registered its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityLauncher.tryStartBrowser(intent);
                getOnewsDetailAcitivityListener().onDetailIntent(intent);
                break;
            default:
                return false;
        }
        // Marks the item read and notifies the local service only on the first successful open;
        // later opens skip the update.
        if (!helper.isRead()) {
            helper.setRead(1);
            LocalServiceSdk.startUpdateRead(context, helper.getContentId(),
                    scenario);
        }
        return true;
    }
    public interface DetailCloseListener {
        public void onDetailCreated(Activity activity);
        public void onDetailIntent(Intent intent);
        public void onDetailDestroyed(Activity activity);
        public void onActivityResume(Activity activity);
        public void onActivityPause(Activity activity);
    }
    /**
     * Empty listener in effect until the host registers one, so getOnewsDetailAcitivityListener
     * returns an object even when nothing was registered.
     */
    DetailCloseListener defaultListener = new DetailCloseListener() {
        @Override
        public void onDetailCreated(Activity activity) {

        }

        @Override
        public void onDetailIntent(Intent intent) {

        }

        @Override
        public void onDetailDestroyed(Activity activity) {

        }

        @Override
        public void onActivityResume(Activity activity) {

        }

        @Override
        public void onActivityPause(Activity activity) {

        }
    };
    DetailCloseListener mOnDetailCloseListener = defaultListener;

    public void registerONewsDetailAcitivityFinish(DetailCloseListener mOnDetailCloseListener){
        this.mOnDetailCloseListener = mOnDetailCloseListener;
    }
    /**
     * The argument is ignored: whichever listener is passed, the empty default is restored.
     */
    public void unregisterONewsDetailAcitivityFinish(DetailCloseListener listener){
        mOnDetailCloseListener = defaultListener;
    }
    public DetailCloseListener getOnewsDetailAcitivityListener(){
        return mOnDetailCloseListener;
    }
    NewsDetailPageStyle mONewsDetailsPageStyle = null;
    public NewsSdk setONewsDetailsPageStyle(NewsDetailPageStyle mONewsDetailsPageStyle) {
        this.mONewsDetailsPageStyle = mONewsDetailsPageStyle;
        return this;
    }

    public NewsDetailPageStyle getONewsDetailsPageStyle(){
        return mONewsDetailsPageStyle;
    }

    // onews 详情页退出
    private List<Activity> details = new ArrayList<>();
    /**
     * Guards details. register, unRegister and finishDetails all lock it, so they can be called
     * from different threads.
     */
    private Object mLocker = new Object();

    /**
     * At most three activities are held. Once three are stored, the next register clears the list
     * before adding, so a fourth call leaves one entry. An activity already in the list is not
     * added again.
     */
    public void register(Activity activity) {
        synchronized (mLocker) {
            // 外层调用api
            if (details.size() > 2) {
                details.clear();
            }
            if (!details.contains(activity)) {
                details.add(activity);
            }
        }
    }

    public void unRegister(Activity activity) {
        synchronized (mLocker) {
            if (details != null) {
                details.remove(activity);
            }
        }
    }

    /**
     * Each activity is finished inside its own try, so one failure does not stop the rest. The
     * list is emptied afterwards.
     */
    public void finishDetails() {
        synchronized (mLocker) {
            if (details == null || details.isEmpty()) {
                return;
            }
            for (Activity detail : details) {
                try {
                    detail.finish();
                } catch (Exception e) {
                    // it's ok
                }
            }
            details.clear();
        }
    }

    /**
     * Defaults to 30000 ms; setNewsOpenTimeout accepts any value without checking it.
     */
    private long mNewsOpenTimeout = 30 * 1000; //单位：毫秒

    public NewsSdk setNewsOpenTimeout(long milliseconds){
        mNewsOpenTimeout = milliseconds;
        return this;
    }
    public long getNewsOpenTimeout(){
        return mNewsOpenTimeout;
    }
    // web detail
    private WebViewEventListener mWebViewClientProxy;

    public NewsSdk setWebViewClientProxy(WebViewEventListener l) {
        mWebViewClientProxy = l;
        return this;
    }
    public WebViewEventListener getWebViewClientProxy() {
        return mWebViewClientProxy;
    }


    /**
     * Unlike openOnews, this matches the action as a formatted string against
     * NewsSourceType.format for 2, 8 and 1. The external-browser type 16 and any other action
     * therefore yield null rather than an intent. The item, scenario, SDK source, report table and
     * report bundle travel as extras under the ':'-prefixed keys.
     */
    public Intent getOpenNewsIntent(Context context, ONewsScenario scenario, NewsItem helper , String tab_infoc_table,Bundle tab_infoc_data) {
        if (context == null || helper == null) {
            // 参数错误
            SdkLog.error("获取新闻列表页intent, 有空指针异常");
            return null;
        }
        Intent intent;
        if (NewsSourceType.format(2).equals(helper.getAction()) ||
                NewsSourceType.format(8).equals(helper.getAction())) {
            intent = new Intent(context,
                    NewsOnePageDetailActivity.class);
        } else if (NewsSourceType.format(1).equals(helper.getAction())) {
            intent = new Intent(context,
                    NewsWebViewDetailActivity.class);
        } else {
            return null;
        }
        intent.putExtra(":news", helper);
        intent.putExtra(":scenario", scenario);
        intent.putExtra(":from",ONewsSdk.INSTANCE.getSDK_SOURCE());
        intent.putExtra(":tab_infoc_table",tab_infoc_table);
        intent.putExtra(":tab_infoc_data",tab_infoc_data);
        // NEW_TASK and CLEAR_TOP are added only when the context is not an Activity.
        if (!(context instanceof  Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    // infoc report
    private ReportDependence infoc;

    public void setInfocCallBack(ReportDependence call) {
        infoc = call;
    }

    /**
     * The read time is reported only when setInfocCallBack has supplied a reporter; otherwise it
     * is dropped.
     */
    public void detailReadTime(long readTime, NewsItem news,
                               ONewsScenario scenario) {
        if (infoc != null) {
            infoc.report(readTime, news, scenario);
        }
    }

    // 上报数据callback
    private BundleCallback mInfocReportCallback;

    public BundleCallback getInfocReportCallback() {
        return mInfocReportCallback;
    }

    public void setInfocReportCallback(BundleCallback callback) {
        mInfocReportCallback = callback;
    }

    /**
     * Returns -1 when initNews has not run, when the pager has no adapter, or when the adapter has
     * no first fragment. Otherwise the first fragment is cast to NewsListFragment and its list
     * header height is returned.
     */
    public int getGuideAreaHeight() {
        if (null == mNewsViewPagerReference) {
            return -1;
        }
        NewsViewPager viewPager = (NewsViewPager) mNewsViewPagerReference
                .get();
        NewsPageAdapter adapter = (NewsPageAdapter) viewPager.getAdapter();
        if (adapter == null) {
            return -1;
        }

        NewsBaseFragment fragment = (NewsBaseFragment) adapter
                .getFirstFragment();

        if (fragment == null) {
            return -1;
        }
        return ((NewsListFragment) fragment).getListHeaderHeight();
    }

    /**
     * The tab strip is the only strong reference; the other views, the pager and the adapter are
     * held weakly, so get() on them can return null once the host drops the views.
     */
    private PagerSlidingTabStrip _newsTab;
    private WeakReference<View> mNewsTabViewReference; //整个Tab标题部分
    private WeakReference<View> mNewsTabReference;
    private WeakReference<View> mNewsViewReference;
    private WeakReference<View> mNewsViewPagerReference;
    private WeakReference<NewsPageAdapter> mNewsPageAdapterReference;
    /**
     * initNews applies this height to the tab strip only when it is positive; 0 keeps the layout's
     * own height.
     */
    private int mTabTitleHeight;

    /**
     * Both layouts are inflated with the application context and no parent, so the host must add
     * getNewsTabView and getNewsListView to its own view hierarchy. The adapter is set on the
     * pager before the pager is handed to the tab strip.
     */
    public void initNews(FragmentManager fragmentManager) {
        //初始化new sdk
        AppContext.setContext(ONewsSdk.INSTANCE.getAppContext());
        // Logging is restarted and ReportMan is reset on every call, so calling initNews again
        // resets that state too.
        Logger.getInstance().start("");
        ReportMan.getInstance().reset();

        //1.生成主UI 外面需要保持一个静态引用，否则会被GC，回收
        View newsTabView = LayoutInflater.from(ONewsSdk.INSTANCE.getAppContext())
                .inflate(R.layout.onews__tab_layout, null);
        _newsTab = (PagerSlidingTabStrip) newsTabView
                .findViewById(R.id.news_sdk_indicator);
        mNewsTabViewReference = new WeakReference<View>(newsTabView);

        mNewsTabReference = new WeakReference<View>(_newsTab);
        //2.生成ViewPager
        View _NewsListView = LayoutInflater.from(
                ONewsSdk.INSTANCE.getAppContext()).inflate(R.layout.onews__viewpager_layout, null);
        NewsViewPager mNewsViewPager = _NewsListView.findViewById(R.id.news_sdk_viewpager);

        mNewsViewReference = new WeakReference<View>(_NewsListView);
        mNewsViewPagerReference = new WeakReference<View>(mNewsViewPager);

        //3.设置 Adapter
        NewsPageAdapter mNewsPageAdapter = new NewsPageAdapter(
                ONewsSdk.INSTANCE.getAppContext(), fragmentManager);
        mNewsPageAdapterReference = new WeakReference<NewsPageAdapter>(mNewsPageAdapter);
        mNewsViewPager.setAdapter(mNewsPageAdapter);

        //4.把上面拿到的ViewPager设给Indicator
        _newsTab.setViewPager(mNewsViewPager);
        if(mTabTitleHeight > 0) {
            _newsTab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTabTitleHeight));
        }
        // Applies the animation choice stored by setShowNewsTabChangedAnim, which may have been
        // called before initNews.
        _newsTab.setIsShowViewPagerChangedAnim(mIsShowNewsChangedAnim);
    }

    /**
     * Only sets the flag; unlike startLoadNewsData, it triggers no refresh.
     */
    public void setCanLoadNewsData(boolean canLoadNewsData) {
        mBeginLoadData = canLoadNewsData;
    }
    public void setOnOverScrolledListener(PagerSlidingTabStrip.OnOverScrolledListener li){
        if(_newsTab != null && li != null){
            _newsTab.setOnOverScrolledListener(li);
        }
    }
    /**
     * Unlike the neighbouring setters this has no null check, so initNews must have created the
     * tab strip first.
     */
    public void setTabTextCLickListener(PagerSlidingTabStrip.OnTabTextClickListener listener){
        _newsTab.setTabTextClickListener(listener);
    }
    public void setScrollerTabChangeListener(PagerSlidingTabStrip.OnTabScrolledListener li){
        if(_newsTab != null && li != null) {
            _newsTab.setTabScrolledTabListener(li);
        }
    }
    public boolean isCanLoadNewsData() {
        return mBeginLoadData;
    }

    /**
     * The flag is set before any check, so loading stays allowed even when no pager exists yet.
     * The current index is only range-checked. The refresh goes to the first fragment, and only if
     * that fragment is visible.
     */
    public void startLoadNewsData() {
        this.mBeginLoadData = true;
        if (null == mNewsViewPagerReference) {
            return;
        }

        NewsViewPager viewPager = (NewsViewPager) mNewsViewPagerReference
                .get();
        if (null == viewPager) {
            return;
        }
        NewsPageAdapter adapter = (NewsPageAdapter) viewPager.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem >= adapter.getCount() || currentItem < 0) {
                return;
            }
            NewsBaseFragment fragment = adapter
                    .getFirstFragment();
            if (fragment != null && fragment.isVisible()) {
                fragment.onRefresh();
            }
        }
    }

    /**
     * 必须要在initNews之前
     * @param height
     */
    public void setTabTitleHeight(int height) {
        mTabTitleHeight = height;
    }

    private boolean mBeginLoadData = false;
    private boolean mIsShowNewsChangedAnim = true;
    /**
     * The choice is stored for the next initNews and is also pushed to the live tab strip while
     * its weak reference still holds it.
     */
    public void setShowNewsTabChangedAnim(boolean isShow) {
        mIsShowNewsChangedAnim = isShow;
        if (mNewsTabReference == null) {
            return;
        }
        View view = mNewsTabReference.get();
        if (view == null) {
            return;
        }
        ((PagerSlidingTabStrip) view).setIsShowViewPagerChangedAnim(isShow);
    }

    //批拍视频选项
    private boolean mIsShowTouPaiVideo = true;
    public void setShowTouPaiVideo(boolean mIsShowTouPaiVideo) {
        this.mIsShowTouPaiVideo= mIsShowTouPaiVideo;
    }
    public boolean isShowTouPaiVideo(){
        return mIsShowTouPaiVideo;
    }

    private boolean mIsShowOlympic = false;

    public View  getNewsTabView() {
        if (mNewsTabViewReference != null) {
            return mNewsTabViewReference.get();
        }
        return null;
    }

    public View getNewsListView(){
        if(mNewsViewReference != null)
            return mNewsViewReference.get();
        return null;
    }
    /**
     * Moves the indicator and the pager to the same index. If a view has been collected or the
     * index is bad, the exception is printed and ignored.
     */
    public void moveTabByIndex(int index) {
        if (mNewsTabReference == null || mNewsViewPagerReference == null) {
            return;
        }

        try {
            View tab = mNewsTabReference.get();
            View viewPagerView = mNewsViewPagerReference.get();
            ((PagerSlidingTabStrip) tab).moveToTab(index);
            ((NewsViewPager) viewPagerView).setCurrentItem(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is passed straight to setEnableScroll, so true enables horizontal paging and false
     * disables it.
     */
    public void cancelNewsViewHorizonScroll(boolean isNeedEnable) {
        if (mNewsViewPagerReference != null) {
            NewsViewPager viewPager = (NewsViewPager) mNewsViewPagerReference
                    .get();
            viewPager.setEnableScroll(isNeedEnable);
        }
    }

    private boolean isEnableDefineMode = false;
    public boolean isEnableDefineMode() {
        return isEnableDefineMode;
    }
    @UiThread
    public void setEnableDefineMode(boolean enableDefineMode) {
        // Returns early when the mode is unchanged, so LocalServiceSdk.sendModeChanged fires only
        // on a real change.
        if(isEnableDefineMode==enableDefineMode){
            return;
        }
        isEnableDefineMode = enableDefineMode;
        LocalServiceSdk.sendModeChanged(isEnableDefineMode);
    }

    public ScenarioHeaderProvider mIONewsScenarioHeader;

    public interface ScenarioHeaderProvider {
        public View getHeaderView(ONewsScenario scenario);
    }

    public ScenarioHeaderProvider getIONewsScenarioHeader() {
        return mIONewsScenarioHeader;
    }

    public void setIONewsScenarioHeader(ScenarioHeaderProvider scenarioHeader) {
        mIONewsScenarioHeader = scenarioHeader;
    }

    private boolean mIsEnableIndicatorUnderLine = true;
    public void setEnableIndicatorUnderLine(boolean isEnable) {
        mIsEnableIndicatorUnderLine = isEnable;
    }
    public boolean isEnableUnderLine() {
        return mIsEnableIndicatorUnderLine;
    }

    private boolean mIsDetailPageShowShareIcons = true;
    public boolean isDetailPageShowShareIcons() {
        return mIsDetailPageShowShareIcons;
    }
    public void setIsDetailPageShowShareIcons(boolean isShowIcon) {
        mIsDetailPageShowShareIcons = isShowIcon;
    }

    /**
     * The clicked video is stored before the page switches, so it is already set when the pager
     * moves. The target index comes from the adapter's findTouPaiPosition. Any exception, such as
     * one from a collected reference, is printed and ignored.
     */
    public void openGagsVideoTab(ChannelVideoInfo channelVideoInfo) {
        if (null == mNewsTabReference
                || null == mNewsViewPagerReference || null == mNewsPageAdapterReference) {
            return;
        }
        try {
            int position = mNewsPageAdapterReference.get().findTouPaiPosition();
            NewsSdk.INSTANCE.setClickedVideoInfo(channelVideoInfo);
            ((ViewPager) mNewsViewPagerReference.get())
                    .setCurrentItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static final int FROM_NEWS_LIST = 1;
    public static final int FROM_NEWS_DETAIL_RECOMMEND = 2;

    /**
     * Intent action broadcast by onNewsUIVisibleChanged; its boolean extra is keyed by
     * NEWSUIVISIBLECHANGED_PARAM.
     */
    public static final String NEWSUIVISIBLECHANGED = "NEWS_UI_VISIBLE_CHANGED";

    public static final String NEWSUIVISIBLECHANGED_PARAM = "NEWS_UI_VISIBLE_CHANGED_PARAM";

    private ScrollListener newsListScrollerListerner;

    public ScrollListener getNewsListScrollerListerner() {
        return newsListScrollerListerner;
    }

    public void setNewsListScrollerListerner(ScrollListener newsListScrollerListerner) {
        this.newsListScrollerListerner = newsListScrollerListerner;
    }

    /**
     * Set by openGagsVideoTab or directly by the host, and kept until it is replaced.
     */
    private ChannelVideoInfo mClickedVideoInfo = null;

    public ChannelVideoInfo getClickedVideoInfo() {
        return mClickedVideoInfo;
    }

    public void setClickedVideoInfo(ChannelVideoInfo mClickedVideoInfo) {
        this.mClickedVideoInfo = mClickedVideoInfo;
    }
}
