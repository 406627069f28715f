/*
 * Holds the news SDK's process-wide settings in one enum instance: app context, server hosts, API
 * path fragments, supported content, action and display flags, product and channel ids, language,
 * scenarios and callback hooks. Callers chain setters at startup: first setContext or
 * onAppAttached, then useDomestic or useDevelop to choose hosts, then flags and ids. Other code
 * reads the values back through getters. Several methods pass work straight to NewsApi for network
 * fetches, or to NewsDbManager and NewsDbManager2 for local deletes and header lookups. Each flag
 * setting keeps a builder object and a raw value, and its getter prefers the builder when one is
 * set.
 */
package com.cmcm.onews.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.cm.tracer.RequestInfo;
import com.cmcm.onews.http.NewsApi;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.Flags;
import com.cmcm.onews.model.GroupListParser;
import com.cmcm.onews.model.NewsResponse;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.NewsSourceType;
import com.cmcm.onews.model.RssTimeOutConfig;
import com.cmcm.onews.model.UserResult;
import com.cmcm.onews.storage.NewsDbManager;
import com.cmcm.onews.storage.NewsDbManager2;
import com.cmcm.onews.storage.ONewsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * An enum with one constant gives a single shared instance, so every field below is global to the
 * process, and a change made through any reference is seen by all readers.
 */
public enum ONewsSdk {

    /** ONewsSDK Singleton */
    INSTANCE;

    // //////////////////////////////////////////////////////////////////////////////
    //
    // ~~~~~~~ SDK EXTERNAL API EXPORT ~~~~~~~
    //
    // //////////////////////////////////////////////////////////////////////////////
    // ===============
    // EXTERNAL USE
    // ===============

    /** SDK Version */
    public final static String SDK_VERSION = "5.1.46";

    public final static String APP_LAN = "en";

    /**
     * Invoked only through reportBadUrl, and only once an implementation has been registered with
     * setBadNewsReport.
     */
    public static interface BadNewsReport {
        void onBadUrl(NewsEntry item);
    }

    protected int getSDK_SOURCE() {
        return SDK_SOURCE;
    }

    /**
     * Invoked only through reportPushMessageBehavior, which supplies the context stored in
     * mAppContext at the moment of the call.
     */
    public interface PushMessageBehavior {
        /**
         * @param appContext
         *            current calling Context
         * @param pushType
         *            The ONews predefined message type
         * @param appData
         *            The application data of the message
         */
        void onPushMessage(Context appContext, int pushType, String appData);
    }

    /**
     * ONewsProvider.authority is a static field, so this sets the authority for the whole provider
     * class and not only for this instance; call it before any provider access that depends on the
     * authority.
     */
    public void onAppAttached(Context context, String appCompactProviderAuthority) {
        // 依赖于OnewsProvider的相关操作，在需要初始化SDK的地方应该设置Context以初始化OnewsProvider.
        // onAppAttached使用该部分API
        mAppContext = context;
        ONewsProvider.authority = appCompactProviderAuthority;
    }

    /**
     * The stored context is the one setBaseDependence hands to its handler and
     * reportPushMessageBehavior passes to callbacks, so set it before those are used.
     */
    public ONewsSdk setContext(Context context) {

        mAppContext = context;

        return this;
    }

    /**
     * The field starts true and the only assignment in this class also sets true, so useDevelop
     * does not turn it off.
     */
    public boolean isCNVersion() {
        return isCNVersion;
    }

    /**
     * 使用国内版的资讯
     *
     * @param context
     * @return The current ONewsSdk instance
     */
    public ONewsSdk useDomestic(Context context) {

        // Selects the CN hosts, re-initialises the provider URIs for this context and forces the
        // language to "zh_CN", which replaces any language set earlier; call setONewsLanguage
        // afterwards to override it.
        mAppContext = context;

        // Override resource
        mONewsHost = ONEWS_HOST_CN;
        mONewsReportHost = ONEWS_HOST_REPORT_CN;

        // Reset authority for provider
        ONewsProvider.initUris(context);
        this.setONewsLanguage("zh_CN");

        isCNVersion = true;

        return this;
    }

    /**
     * 使用开发环境的资讯
     *
     * @param context
     * @return The current ONewsSdk instance
     */
    public ONewsSdk useDevelop(Context context) {

        // Unlike useDomestic, this only switches both hosts to the test constants and
        // re-initialises provider URIs; the language and isCNVersion keep their current values.
        mAppContext = context;

        // Override resource
        mONewsHost = ONEWS_HOST_ND;
        mONewsReportHost = ONEWS_HOST_RD;

        // Reset authority for provider
        ONewsProvider.initUris(context);
        return this;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * Stays null until onAppAttached, setContext, useDomestic or useDevelop runs, so getAppContext
     * and callbacks can see null before startup.
     */
    Context mAppContext = null;

    /**
     * 设置支持的内容类型
     *
     * @param cType
     *            hex string for filtering
     * @return The current ONewsSdk instance
     */
    @Deprecated
    public ONewsSdk setSupportedCType(String cType) {

        // Keeps the raw hex and also builds a ContentTypeFlags from it, so getSupportedCType then
        // reads through the builder.
        mSupportedCType = cType;

        mSupportedCTypeBuilder = new ContentTypeFlags();
        mSupportedCTypeBuilder.setFromHex(mSupportedCType);

        return this;
    }

    public ONewsSdk setSupportedCType(ContentTypeFlags cTypes) {
        mSupportedCTypeBuilder = cTypes;

        // A null builder resets the raw value to Flags.DEFAULT_FLAG_HEX, and the getter then
        // returns that default because the builder is null.
        if (mSupportedCTypeBuilder != null)
            mSupportedCType = mSupportedCTypeBuilder.toHexString();
        else
            mSupportedCType = Flags.DEFAULT_FLAG_HEX;
        return this;
    }

    /**
     * @return The ONews SDK content-type, it's a hex string.
     */
    public String getSupportedCType() {
        // The hex is regenerated from the builder on each call, so later changes to a builder
        // object the caller still holds show up here.
        return mSupportedCTypeBuilder != null ? mSupportedCTypeBuilder.toHexString() : mSupportedCType;
    }

    /**
     * 设置支持的动作
     *
     * @param action
     *            hex
     * @return The current ONewsSdk instance
     */
    @Deprecated
    public ONewsSdk setSupportedAction(int action) {

        mSupportedAction = action;

        // As with content types, the int is wrapped in a NewsFlags builder, and getSupportedAction
        // reads from that builder.
        mSupportActionBuilder = new NewsFlags();
        mSupportActionBuilder.setFlags(mSupportedAction);

        return this;
    }

    public ONewsSdk setSupportedAction(NewsFlags actionBuilder) {

        mSupportActionBuilder = actionBuilder;

        // Passing null restores 38, the same value the field starts with.
        if (mSupportActionBuilder != null)
            mSupportedAction = mSupportActionBuilder.getFlags();
        else
            mSupportedAction = 38;
        return this;
    }

    public String getSupportedActionAsString() {
        // Converts the current action flags, builder first, to text through
        // NewsSourceType.toActionString.
        return NewsSourceType.toActionString(getSupportedAction());
    }

    public int getSupportedAction() {
        return mSupportActionBuilder != null ? mSupportActionBuilder.getFlags() : mSupportedAction;
    }

    /**
     * 设置支持的显示类型
     *
     * @param displayType
     * @return The current ONewsSdk instance
     */
    @Deprecated
    public ONewsSdk setSupportedDisplay(String displayType) {

        mSupportedDisplay = displayType;

        // The string is parsed as hex into a DisplayTypeFlags builder, which the display getters
        // then describe.
        mSupportedDisplayBuilder = new DisplayTypeFlags();
        mSupportedDisplayBuilder.setFromHex(displayType);

        return this;
    }

    public ONewsSdk setSupportedDisplay(DisplayTypeFlags displayTypes) {

        mSupportedDisplayBuilder = displayTypes;

        // Unlike the other two flag setters, a null builder leaves mSupportedDisplay at its
        // earlier value rather than a default, and the getters return that earlier string.
        if (mSupportedDisplayBuilder != null)
            mSupportedDisplay = mSupportedDisplayBuilder.describe();

        return this;
    }

    @Deprecated
    public String display() {
        return mSupportedDisplayBuilder != null ? mSupportedDisplayBuilder.describe() : mSupportedDisplay;
    }

    public String getSupportedDisplay() {
        return mSupportedDisplayBuilder != null ? mSupportedDisplayBuilder.describe() : mSupportedDisplay;
    }

    /**
     * 获取产品ID
     *
     * @return The current product id
     */
    public String getProductId() {
        return mProductId;
    }

    /**
     * 当前的ProductId
     *
     * @param productId
     * @return The current ONewsSdk instance
     */
    public ONewsSdk setProductId(String productId) {

        mProductId = productId;

        return this;
    }

    /**
     * 获取当前的ChannelId
     *
     * @return The current channel id
     */
    public int getChannelId() {
        return mChannelId;
    }

    /**
     * 当前的ChannelId
     *
     * @param channelId
     * @return The current ONewsSdk instance
     */
    public ONewsSdk setChannelId(int channelId) {

        mChannelId = channelId;

        return this;
    }

    /**
     * 设置外界依赖处理器，处理中间一些进行时操作
     *
     * @param ver
     *            the new dependence definition
     * @return The current ONewsSdk instance
     */
    public ONewsSdk setBaseDependence(OnewsBaseHandler ver) {

        // The handler receives the context held at this moment, so call setContext first; a later
        // context change does not reach it. A null argument throws here before anything is stored.
        ver.setContext(mAppContext);

        dependence = ver;

        return this;
    }

    public OnewsBaseHandler getDependence() {
        return dependence;
    }

    /**
     * 获得当前支持的场景的场景列表
     *
     * @return A list of current scenarios
     */
    @Deprecated
    public List<ONewsScenario> scenarios() {
        // Returns the stored list itself, not a copy, so edits by a caller change the SDK's
        // scenarios.
        return this.scenarios;
    }

    /**
     * 获得当前支持的场景列表
     *
     * @return A list of current scenarios
     */
    public List<ONewsScenario> getSupportedScenario() {
        return this.scenarios;
    }

    /**
     * 设置当前支持的场景列表
     *
     * @return The current ONewsSdk instance
     */
    public ONewsSdk setSupportedScenario(List<ONewsScenario> scenarios) {

        // A null argument is ignored and the previous list kept; a non-null list is copied, so
        // later edits to the caller's list do not leak in.
        if (scenarios != null) {
            this.scenarios = new ArrayList<ONewsScenario>();
            this.scenarios.addAll(scenarios);
        }

        return this;
    }

    /**
     * 获取当前设置到的目标(由已指定的版本或手动设置决定)
     *
     * @return The current ONews Host
     */
    public String getNewsHost() {
        // Empty string until useDomestic or useDevelop assigns a host.
        return this.mONewsHost;
    }

    /**
     * 获取当前设置到的报告目标地址
     *
     * @return The current ONews report Host
     */
    public String getNewsReportHost() {
        return this.mONewsReportHost;
    }

    /**
     * 获取news目标地址的关联新闻API
     *
     */
    public String API_RELATED() {
        // Each API getter returns a relative path fragment ending in "?", ready for a query
        // string; the backing instance fields are assigned only at their declarations.
        return this.mAPI_RELATED;
    }

    /**
     * 获取news目标地址的刷新API
     *
     */
    public String API_FESRSH() {
        // Returns the instance field mAPI_REFRESH; the static constant of the same name is a
        // separate member, because Java keeps field and method names apart.
        return this.mAPI_REFRESH;
    }

    /**
     * 获取news目标地址的详情API
     *
     */
    public String API_DETAILS() {
        return this.mAPI_DETAILS;
    }

    public String API_MATCH_DETAILS() {
        return this.mAPI_MATCH_DETAILS;
    }

    /**
     * 获取news目标地址的兴趣API
     *
     */
    public String API_INTEREST() {
        return this.mAPI_INTEREST;
    }

    public String API_ALBUM() {
        return this.mAPI_ALBUM;
    }

    public String API_VIDEO() {
        return this.mAPI_VIDEO;
    }

    public String API_CITY() {
        return this.mAPI_CITY;
    }

    public String API_TIMEOUTCONF() {
        return this.mAPI_TIMEOUTCONF;
    }

    public String API_VOTE() {
        return this.mAPI_VOTE;
    }

    public String API_VOTE_REPORT() {
        return this.mAPI_VOTE_REPORT;
    }

    public String API_EUROCUP() {
        return this.mAPI_EUROCUP;
    }

    public String API_CHANNELS() {
        return this.mAPI_CHANNELS;
    }

    /**
     * Get some basic inside information via this instance.
     *
     * @return {@link DeviceInfoProvider}
     */
    public DeviceInfoProvider OS() {
        // Returns the single DeviceInfoProvider created when the instance is initialised.
        return system;
    }

    // ==========================================
    //
    // Logger
    //
    // ==========================================

    /**
     * Enable Cm server tracer or not.
     *
     * @param enable
     */
    public ONewsSdk setTracerLogEnabled(boolean enable) {

        // Switches the request tracer through a static setting on RequestInfo, which applies to
        // all tracer use in the process.
        RequestInfo.setEnabled(enable);

        return this;
    }

    /**
     * Reset LOG LEVEL on logcat.
     *
     * @param logLevel
     */
    public ONewsSdk setLogLevel(int logLevel) {

        // The level is kept for dump and forwarded to SdkLog, which does the actual filtering.
        mLogLevel = logLevel;

        SdkLog.setLogLevel(mLogLevel);

        return this;
    }

    /**
     * Dump all current ONews Sdk internally variables to the log.
     */
    public ONewsSdk dump() {

        // Writes one info-level log entry under the tag "onews". The CTYPE and ACTION lines print
        // the raw fields, not the getters, so they can differ from a builder changed after it was
        // set. The two DB version numbers are literals, not read from the databases.
        final String line = "------------------------------------------------------------\n";
        final String full = "=======================";

        StringBuilder s = new StringBuilder();

        s.append(full + " [ ONEWS SDK] " + full + "\n");

        // Host
        s.append("  HOST.news    : " + mONewsHost + "\n");
        s.append("     * RELATED : " + mAPI_RELATED + "\n");
        s.append("     * REFRESH : " + mAPI_REFRESH + "\n");
        s.append("     * DETAILS : " + mAPI_DETAILS + "\n");
        s.append("     * INTEREST: " + mAPI_INTEREST + "\n");

        s.append("  HOST.report  : " + mONewsReportHost + "\n");

        // Config
        s.append(line);
        s.append("  PRODUCT ID   : " + mProductId + "\n");
        s.append("  CTYPE        : " + mSupportedCType + "\n");
        s.append("  ACTION       : " + mSupportedAction + "\n");
        s.append("  LOG_LEVEL    : " + mLogLevel + "\n");
        s.append("  SCENARIOS    : " + scenarios + "\n");

        s.append("  Onews DB ver             : " + 26 + "\n");
        s.append("  ResponseHeader DB ver    : " + 4 + "\n");

        s.append("\n");

        Log.i("onews", s.toString());
        return this;
    }

    private static String ONEWS_HOST_CN = "https://cn.news-host.example/";

    private static String ONEWS_HOST_REPORT_CN = "https://cn.news-host.example/news/report";

    private final static String ONEWS_HOST_ND = "http://test.news-host.example/";

    private final static String ONEWS_HOST_RD = "http://test.news-host.example/news/report";

    private String mAPI_REFRESH = "news/fresh?";

    private String mAPI_DETAILS = "news/detail?";

    private String mAPI_RELATED = "news/recommend?";

    private String mAPI_INTEREST = "news/interest?";

    private String mAPI_ALBUM = "news/album?";

    private String mAPI_VIDEO = "video/url?";

    private String mAPI_CITY = "location/city?";

    private String mAPI_TIMEOUTCONF = "rss/toconf?";

    private String mAPI_EUROCUP = "news/album/eurocup_home?";

    private String mAPI_MATCH_DETAILS = "news/album/eurocup_detail?";

    private String mAPI_VOTE = "vote/status?";

    private String mAPI_VOTE_REPORT = "vote/vote?";

    private String mAPI_CHANNELS = "news/channels?";

    /**
     * These static constants have the same values as the instance path fields above; each getter
     * method returns the instance field, never these constants.
     */
    private static final String API_FESRSH = "news/fresh?";

    private static final String API_DETAIL = "news/detail?";

    private static final String API_RELATED = "news/recommend?";

    private static final String API_INTEREST = "news/interest?";

    private static final String API_URL_REPORT = "report/data?";

    private static final String API_REPORT_STATE = "report/status?";

    private static final String API_ALBUM = "news/album?";

    private static final String API_VIDEO = "video/url?";

    private static final String API_CITYS = "location/city?";

    private static final String API_TIMEOUTCONF = "rss/toconf?";

    private static final String API_VOTE = "vote/status?";

    private static final String API_VOTE_REPORT = "vote/vote?";

    private static final String API_EUROCUP = "news/album/eurocup_home?";

    private static final String API_MATCH_DETAILS = "news/album/eurocup_detail?";

    private static final String API_CHANNELS = "news/channels?";

    private DeviceInfoProvider system = new DeviceInfoProvider();

    private int SDK_SOURCE = 0x01f4;

    private boolean isCNVersion = true;

    /**
     * For each flag pair, a null builder means the raw field is the value the getters return; once
     * a builder is set, the getter reads it instead.
     */
    String mSupportedCType = Flags.DEFAULT_FLAG_HEX;

    int mSupportedAction = 38;

    String mSupportedDisplay = "0x18b";

    ContentTypeFlags mSupportedCTypeBuilder = null;

    NewsFlags mSupportActionBuilder = null;

    DisplayTypeFlags mSupportedDisplayBuilder = null;

    /**
     * Both hosts stay empty until useDomestic or useDevelop runs.
     */
    String mONewsHost = "";

    String mONewsReportHost = "";

    int mLogLevel = 0;

    int mChannelId = 0;

    String mProductId = "";

    /**
     * App设置的具体语言
     */
    String app_lan= "";

    private OnewsBaseHandler dependence = null;

    /**
     * Defaults to every scenario from ONewsScenario.allScenarios until setSupportedScenario
     * replaces it with a copy.
     */
    List<ONewsScenario> scenarios = ONewsScenario.allScenarios();

    Intent mIntent = null;

    String mInterest = "";

    /**
     * Handed out directly by getExtraRequestParamsBuilder, so callers add extra parameters by
     * changing this shared object.
     */
    RequestParams mExReqParamsBuilder = new RequestParams();

    /**
     * 设置当前的App语言
     */
    public ONewsSdk setONewsLanguage(String lan) {

        this.app_lan = lan;

        return this;
    }

    public String getONewsLanguage() {
        return this.app_lan;
    }

    /**
     * 更改ONews语言并清除本地新闻
     */
    @WorkerThread
    public void changeNewsLanguage(String lan) {

        // The language is stored before the local items are wiped, and the wipe is a database
        // delete, which is why this is marked for a worker thread.
        this.app_lan = lan;

        NewsDbManager.getInstance().deleteAllItems();
    }

    /**
     * 当从Oews的Activity返回时返回至哪个Activity
     */
    public ONewsSdk setDetailsBackTo(Intent intent) {
        this.mIntent = intent;
        return this;
    }

    /**
     * 从Oews的Activity返回时返回至哪个Activity
     */
    public Intent getDetailsBackTo() {
        return this.mIntent;
    }

    private String uuid;

    /**
     * Get current ONews UUID
     */
    @Deprecated
    public String getUUID() {
        return uuid;
    }

    /**
     * 设置UUID
     */
    @Deprecated
    public ONewsSdk setUUID(String uuid) {
        this.uuid = uuid;
        return this;
    }

    /**
     * 删除单条新闻
     *
     */
    public boolean deleteSingleONews(ONewsScenario scenario, NewsItem item) {
        // Removes one item through NewsDbManager2 and returns its result; clearNews uses
        // NewsDbManager instead.
        return NewsDbManager2.getInstance().deleteItem(scenario, item);
    }

    /**
     * Request user target news feeds.
     *
     * @param scenario
     *            target scenario
     * @param rawData
     * @param extend
     * @return PullResult
     */
    public NewsResponse getRecommandNews(ONewsScenario scenario, String rawData, String extend) {
        // Thin pass-through to NewsApi.requestScenarioById for the given scenario, raw data and
        // extension string.
        return NewsApi.getInstance().requestScenarioById(scenario, rawData, extend);
    }

    /**
     * 获取扩展请求参数
     *
     */
    public RequestParams getExtraRequestParamsBuilder() {
        return this.mExReqParamsBuilder;
    }

    /**
     * 获取视频地址
     *
     */
    public UserResult getVideoUrl(String code, String catename) {
        // Delegates to NewsApi.fetchUserInfo with the two strings and returns its UserResult
        // unchanged.
        return NewsApi.getInstance().fetchUserInfo(code, catename);
    }

    /**
     * 获得城市列表
     *
     */
    public GroupListParser getCitys() {
        // Delegates to NewsApi.fetchFlags and returns the GroupListParser it yields.
        return NewsApi.getInstance().fetchFlags();
    }

    PushMessageBehavior mPushMessageBehavior = null;

    public ONewsSdk setPushMessageBehavior(PushMessageBehavior behavior) {

        mPushMessageBehavior = behavior;

        return this;
    }

    public void reportPushMessageBehavior(int type, String data) {
        // Does nothing when no behavior is registered; otherwise the current mAppContext is passed
        // along, and it may still be null.
        if (mPushMessageBehavior != null)
            mPushMessageBehavior.onPushMessage(mAppContext, type, data);
    }

    /**
     * 获得当前服务的城市名称
     */
    public String getServiceCityName(ONewsScenario scenario) {
        // Any exception in the chain, including a NullPointerException from a missing link, is
        // swallowed, and the method falls through to return null.
        try {
            return NewsDbManager2.getInstance().getHeader(scenario).getCityInfo().getName();
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * 获得当前服务的城市ID
     */
    public String getServiceCityId(ONewsScenario scenario) {
        try {
            // Same pattern as getServiceCityName: any exception in the chain leads to a null
            // result.
            return NewsDbManager2.getInstance().getHeader(scenario).getCityInfo().getId();
        } catch (Exception e) {

        }

        return null;
    }

    BadNewsReport mBadNewsReport = null;

    public ONewsSdk setBadNewsReport(BadNewsReport baddest) {

        mBadNewsReport = baddest;

        return this;
    }

    /**
     * Report bad URL to outside.
     *
     * @param item
     */
    public void reportBadUrl(NewsEntry item) {
        // A bad URL is dropped without notice when no reporter is registered.
        if (mBadNewsReport != null)
            mBadNewsReport.onBadUrl(item);
    }

    /**
     * 清除频道新闻的本地数据
     *
     */
    public void clearNews(ONewsScenario scenario) {
        // Deletes all local data stored for the scenario through NewsDbManager.
        NewsDbManager.getInstance().deleteScenarioData(scenario);
    }

    private List<ONewsScenario> mScenarios = null;

    /**
     * 动态设置频道(无需进行污染扩展)
     *
     */
    public void setONewsScenarios(List<ONewsScenario> list) {
        // Keeps the caller's list reference without copying, unlike setSupportedScenario.
        mScenarios = list;
    }

    public List<ONewsScenario> getONewsScenarios() {
        // Returns mScenarios in both branches, so the result is null until setONewsScenarios
        // stores a list.
        return mScenarios != null ? mScenarios : null;
    }

    private RssTimeOutConfig rssTimeOutConfig;

    /** 缓存中读取请求间隔配置的接口 */
    public RssTimeOutConfig getCachedRssTimeOutCfg() {
        // Returns null until getTimeOutConfig has run at least once.
        return rssTimeOutConfig;
    }

    /** 从线上拉取间隔时间和超时时间的配置信息接口 */
    public RssTimeOutConfig getTimeOutConfig() {

        // The cache takes whatever fetchSettings returns, so a later getCachedRssTimeOutCfg sees
        // the result of the most recent fetch.
        rssTimeOutConfig = NewsApi.getInstance().fetchSettings();

        return rssTimeOutConfig;
    }

    private int limitNewsNum = 0;

    /** 设置限制新闻数 */
    public void setLimitNewsNum(int num) {
        // Starts at 0; the int stored here is widened to long by getLimitNewsNum.
        limitNewsNum = num;
    }

    /** 获取设置的限制新闻数 */
    public long getLimitNewsNum() {
        return limitNewsNum;
    }

    /** 请求在线频道文本数据 */
    public String requestChannels() {
        // Returns the channel data as raw text from NewsApi.fetchTextContent, without parsing.
        return NewsApi.getInstance().fetchTextContent();
    }

}
