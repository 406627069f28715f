package com.cmcm.ad.market.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.content.pm.PackageManager;

import com.cmcm.ad.R;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.common.util.CMBaseReceiver;
import com.cmcm.ad.common.util.LocalBroadcastHelper;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfig;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.response.AdVersionInfo;
import com.cmcm.ad.data.dataProvider.adlogic.helper.UserSession;
import com.cmcm.ad.data.dataProvider.adlogic.helper.AdDispatcher;
import com.cmcm.ad.data.dataProvider.adlogic.model.AdItem;
import com.cmcm.ad.market.activity.BaseActivity;
import com.cmcm.ad.market.activity.WebviewHelper;
import com.cmcm.ad.ui.widget.CmNetworkStateViewFlipper;
import com.cmcm.ad.ui.widget.RefreshNotifyView;
import com.cmcm.ad.utils.DeviceInfo;
import com.cmcm.ad.utils.IntentHelper;
import com.cmcm.ad.utils.SystemUtils;
import com.cmcm.ad.utils.systemprops.AppWebConfig;
import com.cmcm.ad.utils.h5.WebViewEx;
import com.cmcm.download.util.NetworkUtils;
import com.cmcm.ad.utils.AppOpener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One presenter holds one WebView and its surrounding views from construction until onDestroyPage;
 * it is the click listener for the popup menu items and the touch listener for the WebView.
 */
public class AppWebPresenter implements View.OnClickListener, View.OnTouchListener {
    public static final String EXTRA_SUBTYPE = "subtype";
    public static final String EXTRA_PRIORITY = "priority";
    public static final String EXTRA_WIZARD_FROM = "wizard_from";
    public static final String EXTRA_WIZARD_POSID = "wizard_posid";
    public static final String EXTRA_WIZARD_RESID = "wizard_resid";
    public static final String EXTRA_WIZARD_ISCOMMENT = "wizard_iscomment";
    public static final String EXTRA_WIZARD_ET = "wizard_et";
    public static final String EXTRA_WIZARD_STAMP = "wizard_stamp";
    public static final String EXTRA_WIZARD_CID = "wizard_cid";
    public static final String EXTRA_WIZARD_NEWSID = "wizard_newsid";
    public static final String EXTRA_PUSH_MSG_ID = "_push_msg_id";
    public static final String SOURCE_OTHERS = "others";

    public static final String SOURCE_NEWS_FORV3 = "news_forv3";
    public static final String SOURCE_NEWS_PAGE = "news_page";
    public static final String SOURCE_NEWS_ARTICLE = "news_article";
    public static final String EXTRA_WIZARD_DEEPLINK = "wizard_deeplink";
    public static final String EXTRA_WIZARD_SWID = "wizard_swid";
    public static final String EXTRA_FROM_SOURCE = "from_source";
    public static final String EXTRA_APPEND_MSG = "app_append_msg";

    public static final String EXTRA_SHARE_TEXT = "share_text";
    public static final String EXTRA_SHARE_TITLE = "share_title";
    public static final String EXTRA_SHARE_PIC_URL = "share_pic_url";
    public static final String EXTRA_IS_RAIDERS = "is_raiders";
    public static final String EXTRA_DISPLAY_COMMENT = "display_comment";
    public static final String EXTRA_POST_DATA = "app_post_data";
    public static final String EXTRA_WEB_URL = "app_web_url";
    public static final String EXTRA_WEB_TITLE = "app_web_title";
    public static final String EXTRA_AD_POSID = "app_ad_posid";
    public static final String EXTRA_PKG_NAME = "pkg_name";
    public static final String EXTRA_DOWNLOAD_HANDLE_TYPE = "download_handle_type";
    public static final String EXTRA_COME_FROM = "app_come_from";
    private static final String CM_APP_ID = "YOUR_APP_ID";
    private static final String CM_APP_KEY = "YOUR_APP_KEY";
    /**
     * Local broadcast actions handled by cmReceiver, which is registered only for raider type 22;
     * the scan action carries a REDPACKETINFO string extra and the H5 action finishes the host
     * activity.
     */
    public static final String ACTION_REDPACKET_FINISH_SCAN
            = "action_redpacket_finishscan";
    public static final String ACTION_REDPACKET_FINISH_H5
            = "action_redpacket_finishh5";
    /**
     * 3 * 24 * 60 * 60 * 1000 is 259,200,000 and the two-day value 172,800,000; both are computed
     * in int arithmetic, stay inside int range, and are then widened to long.
     */
    private static final long THREE_DAYS_MILLIS = 3 * 24 * 60 * 60 * 1000;
    private static final long TWO_DAYS_MILLIS = 2 * 24 * 60 * 60 * 1000;
    /**
     * Request code that openFileChooser passes to startActivityForResult; onActivityResult matches
     * it to hand the picked Uri back to the stored WebView callback.
     */
    private static final int REQUEST_FILE_CHOOSER = 101;
    private static final int REQUEST_CODE_102 = 102;
    private static final int REQUEST_CODE_103 = 103;
    private static final int REQUEST_CODE_104 = 104;
    private static final int REQUEST_CODE_106 = 106;
    public static final boolean ENABLED_FLAG = true;
    public static final boolean DISABLED_FLAG = false;
    public static final int RESULT_CODE_DEFAULT = 50018;

    public static final int RAIDER_TYPE_5 = 5;

    public static final int RAIDER_TYPE_6 = 6;

    public static final int RAIDER_TYPE_7 = 7;

    public static final int RAIDER_TYPE_8 = 8;

    public static final int RAIDER_TYPE_9 = 9;

    public static final int RAIDER_TYPE_10 = 10;

    public static final int RAIDER_TYPE_11 = 11;

    public static final int RAIDER_TYPE_12 = 12;

    public static final int RAIDER_TYPE_13 = 13;

    public static final int RAIDER_TYPE_14 = 14;

    public static final int RAIDER_TYPE_15 = 15;

    public static final int RAIDER_TYPE_16 = 16;

    public static final int RAIDER_TYPE_17 = 17;

    public static final int RAIDER_TYPE_18 = 18;

    public static final int RAIDER_TYPE_19 = 19;

    /**
     * 双十一活动
     */
    public static final int RAIDER_TYPE_20 = 20;

    public static final int RAIDER_TYPE_21 = 21;

    /**
     * 红包扫描
     */
    public static final int RAIDER_TYPE_22 = 22;

    public static final int RAIDER_TYPE_23 = 23;


    /**
     * Raider types for which parseIntent appends a URL-encoded deviceInfo JSON parameter to the
     * launch URL, and which getReportRaiderType maps to 4.
     */
    public static final int RAIDER_TYPE_PLAIN = 1;
    public static final int RAIDER_TYPE_DEVICE_INFO = 2;

    /**
     * Request code for the image pick started by webViewJsUploadImg; onActivityResult routes a
     * successful result with this code to imageUploader.
     */
    private static final int REQUEST_UPLOAD_IMAGE = 105;
    public static final int MODE_ZERO_A = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_ZERO_B = 0;
    public static final int MODE_ONE_B = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    /**
     * MODE_FOUR has the same value, 4, as RAIDER_TYPE_SHARE and is compared directly against
     * raiderType in parseIntent, initViews, prepareShare and getReportRaiderType.
     */
    public static final int MODE_FOUR = 4;
    public static final int MODE_FIVE = 5;
    public static final int MODE_SIX = 6;
    public static final int MODE_SEVEN = 7;
    public static final int MODE_EIGHT = 8;

    public static final int RAIDER_TYPE_DEFAULT = 0;
    public static final int RAIDER_TYPE_LINK = 1;
    public static final int RAIDER_TYPE_SHARE_LINK = 2;
    public static final int RAIDER_TYPE_WIZARD = 3;
    public static final int RAIDER_TYPE_SHARE = 4;

    /**
     * setUserAgent appends this to the AdConfig user-agent prefix; it runs only for raider types
     * 4, 10 and 12.
     */
    public static final String USER_AGENT_SUFFIX = "CM";
    public static final String EXTRA_RCMD_GP_URL = "rcmd_gp_url";
    public static final String EXTRA_RCMD_REPORT_URL = "rcmd_report_url";
    public static final String EXTRA_RCMD_PKG_NAME = "rcmd_pkg_name";
    public static final String EXTRA_RCMD_DOWN_TITLE = "rcmd_down_title";
    public static final String EXTRA_RCMD_ICON_URL = "rcmd_icon_url";
    public static final String EXTRA_RCMD_ACTION_TYPE = "rcmd_action_type";
    public static final String EXTRA_DELAY_IMAGE = "extra_delay_image";
    /**
     * Title bar height and top spacing in dp, read by parseIntent; updateTitleLayout converts them
     * to pixels and applies each only when it is greater than zero.
     */
    public static final String EXTRA_WEBVIEW_TITLE_HEIGHT = "webview_title_height";
    public static final String EXTRA_TITLE_MARGIN_TOP = "title_margin_top";


    private static int sLaunchCount = 1;


    /**
     * Object exposed to page script as "android". The WebView calls its annotated methods on a
     * thread other than the UI thread, so methods that touch views post to uiHandler instead of
     * acting directly. Each posting method first removes any pending message with the same code,
     * so repeated calls within MSG_DURATION_MS collapse into the last one.
     */
    public class JsBridge {
        Activity hostActivity = null;
        /**
         * Set only by the four-argument constructor; packageName is the app openInstallApp
         * launches.
         */
        private String packageName;
        private int deepLink;
        private int actionType;

        public JsBridge(Activity hostActivity) {
            this.hostActivity = hostActivity;
        }

        public JsBridge(Activity activity, String pkg, int deepLink, int actionType) {
            this.hostActivity = activity;
            packageName = pkg;
            this.deepLink = deepLink;
            this.actionType = actionType;
        }

        @JavascriptInterface
        public void toLoginOrRegister() {
            if (uiHandler != null) {
                uiHandler.removeMessages(MSG_TOlOGIN_OR_REGISTER);
                uiHandler.sendEmptyMessageDelayed(MSG_TOlOGIN_OR_REGISTER, MSG_DURATION_MS);
            }
        }

        @JavascriptInterface
        public void toFeedback() {
            if (uiHandler != null) {
                uiHandler.removeMessages(MSG_TOFEEDBACK);
                uiHandler.sendEmptyMessageDelayed(MSG_TOFEEDBACK, MSG_DURATION_MS);
            }
        }

        @JavascriptInterface
        public void updatesharedata(String title, String picUrl, String linkUrl, String msg) {
            setShareInfo(title, picUrl, linkUrl, msg);
        }

        @JavascriptInterface
        public void sharescore() {
            if (uiHandler != null) {
                uiHandler.removeMessages(MSG_SHARESCORE);
                uiHandler.sendEmptyMessageDelayed(MSG_SHARESCORE, MSG_DURATION_MS);
            }
        }

        /**
         * The action string travels in Message.obj; a pending webaction is dropped in favour of
         * the newest, so only the last action of a burst reaches handleWebAction.
         */
        @JavascriptInterface
        public void webaction(String action) {
            if (uiHandler != null) {
                Message subMsg = new Message();
                subMsg.obj = action;
                subMsg.what = MSG_WEBACTION;
                uiHandler.removeMessages(MSG_WEBACTION);
                uiHandler.sendMessageDelayed(subMsg, MSG_DURATION_MS);
            }
        }

        @JavascriptInterface
        public void dorcmd() {
            if (uiHandler != null) {
                uiHandler.removeMessages(MSG_DORCMD);
                uiHandler.sendEmptyMessageDelayed(MSG_DORCMD, MSG_DURATION_MS);
            }
        }


        /**
         * uiHandler shows the text with Toast.LENGTH_SHORT after the delay and ignores empty text.
         */
        @JavascriptInterface
        public void showToast(String msg) {
            if (uiHandler != null) {
                Message subMsg = new Message();
                subMsg.obj = msg;
                subMsg.what = MSG_SHOWTOAST;
                uiHandler.removeMessages(MSG_SHOWTOAST);
                uiHandler.sendMessageDelayed(subMsg, MSG_DURATION_MS);
            }
        }

        /**
         * Takes a JSON array of package names and answers with a JSON object mapping each string
         * entry to its install state, e.g. ["a.b","c.d"] can give {"a.b":true,"c.d":false}.
         * Entries that are not strings are skipped and duplicate names collapse into one key.
         */
        @JavascriptInterface
        public String checkInstall(String pkgs) {
            if (pkgs != null && pkgs.length() > 0) {
                JSONObject result = new JSONObject();
                try {
                    JSONArray pkgList = new JSONArray(pkgs);
                    if (pkgList.length() > 0) {
                        for (int i = 0; i < pkgList.length(); i++) {
                            Object item = pkgList.get(i);
                            if (item != null && item instanceof String) {
                                String pkg = (String) item;
                                boolean isInstalled = AppOpener.isAppInstalled(context, pkg);
                                result.put(pkg, isInstalled);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure leaves result with whatever entries were added before it, so
                    // the caller still gets a JSON object, possibly empty.
                    e.printStackTrace();
                }
                return result.toString();
            }
            // Null or empty input returns null rather than an empty object.
            return null;
        }

        @JavascriptInterface
        public void openInstallApp() {
            // Opens packageName only when it is set and installed, then finishes the host activity
            // so the web page closes behind the launched app.
            if (!TextUtils.isEmpty(packageName) && hostActivity != null
                    && AppOpener.isAppInstalled(hostActivity, packageName)) {
                AppOpener.openApp(hostActivity, packageName);
                hostActivity.finish();
            }
        }

        /**
         * Parses the page's JSON into an AdItem, marks installStatus 1 or 0 from the device, opens
         * it through AdDispatcher and reports it; false means no host activity or unparsable JSON.
         */
        @JavascriptInterface
        public boolean onClickCmApp(String json, int openType) {
            if (hostActivity == null) {
                return false;
            }
            JSONObject entry = null;
            AdItem adInfo = null;
            try {
                entry = new JSONObject(json);
                adInfo = new AdItem();
                adInfo.parse(entry);
                String pkgName = adInfo.getPackageName();
                if (AppOpener.isAppInstalled(hostActivity, pkgName)) {
                    adInfo.installStatus = 1;
                } else {
                    adInfo.installStatus = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // adInfo stays null only when new JSONObject throws, before the AdItem exists; a
            // failure inside parse or the install check still leaves a non-null AdItem, which is
            // then opened.
            if (adInfo == null) {
                return false;
            }
            // Opens the ad under the fixed position id "-100" before reporting it with the
            // page-supplied openType.
            AdDispatcher.openAd(hostActivity, "-100", adInfo, null, true);
            doBuinessDataClickReport(adInfo, openType);
            return true;
        }

        @JavascriptInterface
        public boolean startCMActivity(String action) {
            Intent it = new Intent();
            it.setClassName(hostActivity.getPackageName(), action);
            return true;
        }

        @JavascriptInterface
        public boolean startCMActivityWithParams(String action, String params) {
            // Refused with false unless isOwnPage() holds; the started component is a class in the
            // host's own package named by the page.
            if (!isOwnPage()) {
                return false;
            }
            Intent it = new Intent();
            it.setClassName(hostActivity.getPackageName(), action);
            IntentHelper.startActivitySafely(hostActivity, it);
            return true;
        }

        @JavascriptInterface
        public boolean onGo2CmActivity(String pkgName, String activityName) {
            // Starts an explicit component from any package the page names, but only while
            // isOwnPage() holds; IntentHelper.startActivitySafely performs the launch.
            if (!isOwnPage()) {
                return false;
            }
            Intent it = new Intent();
            it.setClassName(pkgName, activityName);
            IntentHelper.startActivitySafely(hostActivity, it);
            return true;
        }

        @JavascriptInterface
        public boolean onGo2Picks() {
            if (hostActivity == null) {
                return false;
            }
            return true;
        }

        // 1.点击 其他.曝光
        @JavascriptInterface
        private void doBuinessDataClickReport(AdItem item, int kpiType) {
            // Reports under the fixed code "21": kpiType 1 as a click, every other value as a
            // show.
            if (item == null) {
                return;
            }
            if (kpiType == 1) {
                ServiceLocator.getAdCacheService().reportClick("21", item, null);
            } else {
                ServiceLocator.getAdCacheService().reportShow("21", item, null);
            }
        }

        @JavascriptInterface
        public void openMarket(String pgk) {
            // Ignored when the package name is empty or there is no host activity;
            // AdDispatcher.openMarket does the rest.
            if (hostActivity != null && !TextUtils.isEmpty(pgk)) {
                AdDispatcher.openMarket(hostActivity, pgk);
            }
        }

        @JavascriptInterface
        public void openFacebook(String url) {
            if (hostActivity != null && !TextUtils.isEmpty(url)) {
                // Builds a VIEW intent for the URL and pins it to the package named below when
                // that app is installed; otherwise any app that handles the URL may open it.
                Intent intentUrl = new Intent();
                intentUrl.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse(url);
                intentUrl.setData(contentUrl);
                if (AppOpener.isAppInstalled(hostActivity, "com.facebook.katana")) {
                    intentUrl.setPackage("com.facebook.katana");
                }
                IntentHelper.startActivitySafely(hostActivity, intentUrl);
            }
        }

        @JavascriptInterface
        public void onShareToFriends(String id, String value) {
            if (hostActivity != null && webView != null) {

            }
        }

        @JavascriptInterface
        public String getDeviceinfo() {
            // Returns buildDeviceInfo's JSON text directly to script, not URL-encoded as
            // parseIntent does for the launch URL.
            return buildDeviceInfo(true);
        }

        @JavascriptInterface
        public void createHtmlBox(String boxName, String btnTxt, String result) {
            handleHtmlBox(boxName, btnTxt, result);
        }

        @JavascriptInterface
        public void webViewJsFbShare(String title, String text, String picPath, String content,
                                     int subProbablity) {

        }

        @JavascriptInterface
        public void sharesuccessed() {

        }

        @JavascriptInterface
        public void updateDownloadState(String obj) {

        }

        @JavascriptInterface
        public void startCMFlowActivity() {
        }

        @JavascriptInterface
        public boolean share(int mode, String url, String title, String content, String picUrl) {
            if (webView != null) {
                if (TextUtils.isEmpty(url)) {
                    url = webView.getUrl();
                }
                if (TextUtils.isEmpty(content)) {
                    content = webView.getTitle();
                }
                if (TextUtils.isEmpty(title)) {
                    title = webView.getTitle();
                }
            }

            return true;
        }

        @JavascriptInterface
        public void toBoost() {
            if (uiHandler != null) {
                uiHandler.removeMessages(MSG_TOBOOST);
                uiHandler.sendEmptyMessageDelayed(MSG_TOBOOST, MSG_DURATION_MS);
            }
        }

        /**
         * 返回CM的数据
         */
        @JavascriptInterface
        public String getCMData() {
            return AppWebPresenter.this.getCmData();
        }

        /**
         * 返回微信数据
         */
        @JavascriptInterface
        public String getWeiXinData() {
            JSONObject json = new JSONObject();
            Resources res = getResourcesOrNull();
            return json.toString();
        }

        /**
         * 返回垃圾大小数据
         */
        @JavascriptInterface
        public String getJunkSizeData(String range) {
            JSONObject json = new JSONObject();
            return json.toString();
        }


        @JavascriptInterface
        public void toFBShare(String content, String status) {
            onFbShare(content, status);
        }

        @JavascriptInterface
        public void toFinishAct() {
            // Finishing goes through uiHandler, so the activity is finished on the handler's
            // thread after the delay rather than on the bridge thread.
            if (uiHandler != null) {
                uiHandler.removeMessages(MSG_TOFINISH_ACT);
                uiHandler.sendEmptyMessageDelayed(MSG_TOFINISH_ACT, MSG_DURATION_MS);
            }
        }

        @JavascriptInterface
        public void saveGameLicenseFile(String name) {

        }

        @JavascriptInterface
        public String createSecret(String postData) {
            if (TextUtils.isEmpty(postData)) {
                return "";
            }

            return "";
        }

        @JavascriptInterface
        public void downloadapp(String downloadUrl, String appName, String downloadKey,
                                String pkgName) {

        }

        @JavascriptInterface
        public void downloadOrOpen(String downloadUrl, String appName, String downloadKey,
                                   String pkgName) {

        }

        @JavascriptInterface
        public String getProgress() {
            return "";
        }

        @JavascriptInterface
        public boolean isPkInstall(String pkgName) {
            // Checks with the SDK host context from ServiceLocator rather than the presenter's
            // context; unlike checkInstall it takes one package name and returns a plain boolean.
            Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
            return AppOpener.isAppInstalled(context, pkgName);
        }

        @JavascriptInterface
        public void copyExchangeCode(String exchangeCode) {

        }

        @JavascriptInterface
        public String getActSign(String partnerId) {
            return "";
        }

        @JavascriptInterface
        public boolean isCreateHtmlBox(String actId) {
            return false;
        }

        @JavascriptInterface
        public void webViewJsUploadImg(String type, String url, String callBack) {
            // imageUploader is replaced before the activity check, so it holds the latest
            // request's type, URL and callback when onActivityResult later calls handleImageResult
            // for REQUEST_UPLOAD_IMAGE.
            imageUploader = new WebviewHelper(type, url, callBack);
            Activity act = getActivity();
            if (act == null) {
                return;
            }
            imageUploader.pickImage(act, REQUEST_UPLOAD_IMAGE);
        }

        @JavascriptInterface
        public void webViewJsUploadCelebrity(String type, String url, String photoId, String keyword) {
        }

        @JavascriptInterface
        public void webViewJsOpenCamera(String latSign, String lngSign, String url, String host) {
        }

        // 接受拦截物理返回按键
        @JavascriptInterface
        public void webViewJsHandleBack() {
            // The flag lasts until the next onPageStarted clears it, so each page that wants the
            // back key must call this again after it loads.
            isBackHandled = true;
        }

        @JavascriptInterface
        public void webViewJsDownloadImg(String url) {
            // Needs the host activity; without one the download request is dropped.
            Activity act = getActivity();
            if (act == null) {
                return;
            }
            WebviewHelper.downloadImage(act, url);
        }
    }


    /**
     * Message codes for uiHandler; they share one Handler, so each value must be distinct, and 4
     * is taken by MSG_HIDE_PROGRESSBAR further down.
     */
    private static final int MSG_TOlOGIN_OR_REGISTER = 7;
    private static final int MSG_TOFEEDBACK = 0;
    private static final int MSG_SHARESCORE = 1;
    private static final int MSG_WEBACTION = 2;
    private static final int MSG_DORCMD = 3;
    private static final int MSG_TOBOOST = 5;
    private static final int MSG_TOFINISH_ACT = 6;
    private static final int MSG_SHOWTOAST = 8; //显示toast
    /**
     * The same delay is used before hiding the progress bar after it reaches 100.
     */
    private static final long MSG_DURATION_MS = 100; // JS回调延时100毫秒执行


    /**
     * getActivity, getBaseActivity and getIntent cast this, so features that need an Activity
     * (bridge registration, file picking, finishing) work only when the presenter is built with
     * one.
     */
    private Context context = null;
    private ViewGroup rootView = null;
    private WebViewEx webView = null;
    private ProgressBar progressBar = null;
    private TextView titleView = null;
    /**
     * Cleared in initView; configureShareButtons swaps in the share_f button when it is set and
     * the user is not logged in.
     */
    private boolean sharePending = false;
    /**
     * Set by script through webViewJsHandleBack and cleared on every page start; for types 16 and
     * 23 it makes handleBackPressed forward the back key to the page.
     */
    private boolean isBackHandled = false;
    /**
     * Cleared on page start and set on a load error; for types 16 and 23 it makes
     * handleBackPressed return true instead of going back.
     */
    private boolean isPageError = false;

    /**
     * Launch URL from the Intent; loadPage may append language and install parameters to it, and
     * isOwnPage compares page hosts against it.
     */
    private String url = "";
    /**
     * Volatile because isOwnPage reads it from bridge calls on the bridge thread; null until the
     * first onPageStarted, which isOwnPage treats as the app's own launch page.
     */
    private volatile String pageUrl = null; // the page the web view shows, set on the main thread
    /**
     * When non-empty, loadPage POSTs these bytes to url instead of issuing a GET.
     */
    private String postData = "";
    private String pageTitle;
    /**
     * Cleared only by loadPage and set by onReceivedError, so it covers every page since the last
     * explicit load.
     */
    private boolean pageErrored = false;
    private String pkgName = null;
    private String webTitle = null;
    private CmNetworkStateViewFlipper viewFlipper;
    /**
     * Selects the page variant: which extras parseIntent reads, whether a JsBridge is added, title
     * handling, URL parameters and back behaviour; any value above zero counts as active in
     * isRaiderActive.
     */
    private int raiderType;
    private int fromSource;
    private String adPosId = "";

    private long pageStartTime;
    private long pageErrorTime;

    /**
     * Lets pageStartTime record only the first page start of this presenter, not later
     * navigations.
     */
    private boolean isFirstOne = true;
    /**
     * Guards a single timing capture shared by onReceivedError and onPageFinished; whichever runs
     * first sets pageErrorTime.
     */
    private boolean errorRequestReported = false;
    /**
     * Pending WebView file-chooser callback; onActivityResult completes it once and then clears
     * it.
     */
    private ValueCallback<Uri> fileCallback;
    private WebviewHelper imageUploader;

    /**
     * Full-screen view supplied by the WebChromeClient while it is shown; non-null means scanView
     * has been taken out of rootLayout.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback = null;

    private View scanView;
    private FrameLayout rootLayout;
    private View footerView;
    private String shareText = "";
    private String sharePicUrl = "";
    private String shareTitle = "";
    private boolean showShare = false;
    private RefreshNotifyView refreshNotifyView;

    private ImageButton menuButton;
    private PopupWindow menuPopup = null;
    private LinearLayout webViewLayout;
    private String rcmdGpUrl = "";
    private String rcmdReportUrl = "";
    private String rcmdDownTitle = "";
    private int rcmdActionType;
    /**
     * Progress bookkeeping for the current navigation; shouldOverrideUrlLoading resets it for each
     * new URL.
     */
    private ProgressState scrollState = new ProgressState();

    private void saveLocalBitmap(Bitmap bmp, String path) {

    }

    /**
     * Download callbacks reach handleDownload only when this is 1, which is also the value used
     * when the extra is missing.
     */
    private int downloadHandleType; // 下载任务类型

    /**
     * uiHandler is a field initialised before this body runs and binds to the constructing
     * thread's Looper, so the presenter must be built on the thread that owns its views.
     */
    public AppWebPresenter(Context context, Intent extra) {
        this.context = context;
        initView(context, extra);
    }

    public int getRaiderType() {
        return raiderType;
    }

    private void initView(Context context, Intent extra) {
        // With a null context nothing is inflated; when SystemUtils.isBlocked returns true the
        // layout is inflated but no Intent is parsed and no WebView is created, so getRootView
        // returns the bare layout and later calls see a null webView.
        if (context == null) return;
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.activity_app_web, null);
        this.rootView = contentView;
        if (rootView == null) {
            return;
        }
        if (SystemUtils.isBlocked(context)) {
            return;
        }
        parseIntent(extra);
        initViews();

        // loadDuration starts as this timestamp; onPageFinished subtracts it from the finish time.
        loadDuration = System.currentTimeMillis();
        sharePending = false;
    }

    private String extraTitle = "";
    private String iconUrl = "";
    private String extraText = "";
    private String extraSuffix = "";

    /**
     * Called from initView and again from onNewIntent; it overwrites url and postData each time,
     * so parameters appended by an earlier loadPage are not carried into the next load.
     */
    public void parseIntent(Intent extra) {
        if (extra == null) {
            return;
        }

        Intent intent = extra;

        // fromApp makes handleBackPressed finish the activity instead of stepping back in history
        // for most raider types.
        fromApp = intent.getBooleanExtra(EXTRA_COME_FROM, false);
        adPosId = intent.getStringExtra(EXTRA_AD_POSID);
        webTitle = intent.getStringExtra(EXTRA_WEB_TITLE);
        pkgName = intent.getStringExtra(EXTRA_PKG_NAME);
        String url1 = intent.getStringExtra(EXTRA_WEB_URL);
        String postData1 = intent.getStringExtra(EXTRA_POST_DATA);

        fromSource = intent.getIntExtra(EXTRA_FROM_SOURCE, 0);

        readShowType(intent);

        raiderType = intent.getIntExtra(EXTRA_IS_RAIDERS, 0);
        downloadHandleType = intent.getIntExtra(EXTRA_DOWNLOAD_HANDLE_TYPE, 1);
        delayImage = intent.getBooleanExtra(EXTRA_DELAY_IMAGE, false);
        // MODE_FOUR is 4, so share and wizard extras are read only for types 4, 12 and 15; for
        // other types these fields keep their previous values.
        if (MODE_FOUR == raiderType
                || RAIDER_TYPE_12 == raiderType
                || RAIDER_TYPE_15 == raiderType) {
            shareText = intent.getStringExtra(EXTRA_SHARE_TEXT);
            sharePicUrl = intent.getStringExtra(EXTRA_SHARE_PIC_URL);
            shareTitle = intent.getStringExtra(EXTRA_SHARE_TITLE);
            wizardDeeplink = intent.getStringExtra(EXTRA_WIZARD_DEEPLINK);
            wizardCid = intent.getIntExtra(EXTRA_WIZARD_CID, MODE_ZERO_B);
            wizardPosid = intent.getIntExtra(EXTRA_WIZARD_POSID, MODE_ZERO_B);
            wizardStamp = intent.getStringExtra(EXTRA_WIZARD_STAMP);
            wizardNewsId = intent.getStringExtra(EXTRA_WIZARD_NEWSID);

            if (!TextUtils.isEmpty(sharePicUrl)) {
            }
            onShareStart();
        }

        // For types 1 and 2 the device JSON is URL-encoded as UTF-8 and appended; nothing is
        // appended when the URL or JSON is empty or encoding fails.
        if (raiderType == RAIDER_TYPE_PLAIN || raiderType == RAIDER_TYPE_DEVICE_INFO) {
            String deviceInfo = buildDeviceInfo(false);
            if (!TextUtils.isEmpty(url1) && !TextUtils.isEmpty(deviceInfo)) {
                String encodedInfo = null;
                try {
                    encodedInfo = URLEncoder.encode(deviceInfo, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(encodedInfo)) {
                    // Only one trailing slash is removed: endsWith guarantees lastIndexOf finds
                    // that final character.
                    if (url1.endsWith("/")) {
                        url1 = url1.substring(0, url1.lastIndexOf('/'));
                    }
                    // Example: a URL ending in "/page/" becomes ".../page?deviceInfo=" plus the
                    // encoded JSON, while a URL already holding '?' or '&' gets "&deviceInfo="
                    // instead.
                    if (url1.contains("&") || url1.contains("?")) {
                        url1 += "&deviceInfo=";
                    } else {
                        url1 += "?deviceInfo=";
                    }
                    url1 += encodedInfo;
                }
            }
        }

        // Type 8 overrides pkgName with the recommendation package, so the install check in
        // appendUrlParams uses that package.
        if (raiderType == RAIDER_TYPE_8) {
            rcmdGpUrl = intent.getStringExtra(EXTRA_RCMD_GP_URL);
            rcmdReportUrl = intent.getStringExtra(EXTRA_RCMD_REPORT_URL);
            rcmdActionType = intent.getIntExtra(EXTRA_RCMD_ACTION_TYPE, 0);
            pkgName = intent.getStringExtra(EXTRA_RCMD_PKG_NAME);
            rcmdDownTitle = intent.getStringExtra(EXTRA_RCMD_DOWN_TITLE);
            iconUrl = intent.getStringExtra(EXTRA_RCMD_ICON_URL);
        }

        // Assigned only after any deviceInfo suffix is added, so url holds the final launch URL
        // before loadPage adds its own parameters.
        url = url1;
        postData = postData1;

        String _push_msg_id = intent.getStringExtra(EXTRA_PUSH_MSG_ID);
        if (!TextUtils.isEmpty(_push_msg_id)) {
        }

        webviewTitleHeight = intent.getIntExtra(EXTRA_WEBVIEW_TITLE_HEIGHT, 0);
        titleMarginTop = intent.getIntExtra(EXTRA_TITLE_MARGIN_TOP, 0);
    }

    private Resources getResourcesOrNull() {
        if (this.context == null) {
            return null;
        }
        return this.context.getResources();
    }

    /**
     * Returns null for non-Activity contexts such as an application context; callers use that null
     * to skip finishing, picking or bridge registration.
     */
    private Activity getActivity() {
        if (context != null && context instanceof Activity) {
            return (Activity) this.context;
        }
        return null;
    }


    private BaseActivity getBaseActivity() {
        if (context != null && context instanceof BaseActivity) {
            return ((BaseActivity) this.context);
        }
        return null;
    }

    private boolean fromApp = false;
    private int showType;

    /**
     * Reads app_show_type from the JSON in EXTRA_APPEND_MSG; a missing extra, malformed JSON or
     * missing key leaves showType unchanged.
     */
    private void readShowType(Intent intent) {
        if (intent == null) {
            return;
        }
        String json = intent.getStringExtra(EXTRA_APPEND_MSG);
        if (json != null) {
            try {
                JSONObject o = new JSONObject(json);
                showType = o.getInt("app_show_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the view tree and configures the WebView, calling loadPage last so the bridge,
     * clients, settings and download listener are all attached before the first request.
     */
    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi", "NewApi"})
    private void initViews() {
        // Type 15 hides the right-hand part of the title bar.
        if (RAIDER_TYPE_15 == raiderType) {
            if (this.rootView != null) {
                View llRightImage = this.rootView.findViewById(R.id.right_layout);
                if (llRightImage != null) {
                    llRightImage.setVisibility(View.GONE);
                }
            }
        }

        final Activity activity = getActivity();

        getResourcesOrNull();

        rootLayout = this.rootView.findViewById(R.id.root_parent);
        scanView = this.rootView.findViewById(R.id.root_scan);

        refreshNotifyView = this.rootView.findViewById(R.id.refresh_notify_view);
        refreshNotifyView.setRefreshImage(R.drawable.cm_all_net_error_icon);
        refreshNotifyView.setRefreshText(R.string.cm_net_error_text);
        refreshNotifyView.setRefreshBtnVisible(true);
        viewFlipper = this.rootView.findViewById(R.id.viewflipper_layout);
        initCustomViews();

        menuButton = this.rootView.findViewById(R.id.web_btn_show_menu);
        menuButton.setImageResource(R.drawable.main_menu_btn_selector);

        progressBar = this.rootView.findViewById(R.id.progressbar_Horizontal);
        titleView = this.rootView.findViewById(R.id.custom_title_txt);

        // The WebView is created in code and added to webViewLayout, which stays INVISIBLE until
        // updateProgress sees more than 50 percent.
        webView = new WebViewEx(context);

        webViewLayout = this.rootView.findViewById(R.id.webviewLayout);
        webViewLayout.addView(webView);

        LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webLayoutParams);
        webViewLayout.setVisibility(View.INVISIBLE);
        // Touches reach onTouch, which returns false so the WebView still handles them.
        webView.setOnTouchListener(this);

        initFooter();

        // Types 12 and 4 also get the custom user agent, the menu button and the popup menu; the
        // other branches only add the bridge and sometimes hide the title bar. Types in no branch,
        // such as 0 to 3, 11 and 23, get no bridge at all.
        if (raiderType == RAIDER_TYPE_12
                || raiderType == MODE_FOUR) {
            if (activity != null) {
                webView.addJavascriptInterface(new JsBridge(activity), "android");
            }

            setUserAgent();
            menuButton.setVisibility(View.VISIBLE);
            prepareShare();
            // When AppWebConfig is enabled and the host is a BaseActivity, its options menu opens
            // the same lazily built popup as the menu button.
            if (AppWebConfig.isEnabled()) {
                final BaseActivity baseActivity = getBaseActivity();
                if (baseActivity != null) {
                    baseActivity.setOptionsMenuEnabled(true);
                    baseActivity.setHomeCallback(new BaseActivity.HomeMenuCallback() {

                        @Override
                        public void onHomeItemSelected() {
                            if (menuPopup == null) {
                                createMenu();
                            }
                            baseActivity.showPopupWindow(menuPopup);
                        }
                    });
                }
            }
            menuButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleMenu();
                }
            });
        } else if (raiderType == RAIDER_TYPE_5
                || raiderType == RAIDER_TYPE_6
                || raiderType == RAIDER_TYPE_7
                || raiderType == RAIDER_TYPE_13
                || raiderType == RAIDER_TYPE_15
                || raiderType == RAIDER_TYPE_9
                || raiderType == RAIDER_TYPE_14
                || raiderType == RAIDER_TYPE_19
                || raiderType == RAIDER_TYPE_20) {

            if (activity != null) {
                webView.addJavascriptInterface(new JsBridge(activity), "android");
            }
        } else if (raiderType == RAIDER_TYPE_8) {
            this.rootView.findViewById(R.id.firewall_call_linear_title).setVisibility(View.GONE);
            if (activity != null) {
                webView.addJavascriptInterface(new JsBridge(activity),
                        "android");
            }
        } else if (RAIDER_TYPE_10 == raiderType) {
            setUserAgent();
            if (activity != null) {
                webView.addJavascriptInterface(new JsBridge(activity), "android");
            }
        } else if (raiderType == RAIDER_TYPE_16) {
            if (activity != null) {
                // Type 16 replaces the Intent's title with a string resource before
                // updateTitleLayout applies it.
                webTitle = activity.getString(R.string.mainMenu_Community);
                webView.addJavascriptInterface(new JsBridge(activity), "android");
            }
        } else if (raiderType == RAIDER_TYPE_17) {
            this.rootView.findViewById(R.id.firewall_call_linear_title).setVisibility(View.GONE);
            if (activity != null) {
                webView.addJavascriptInterface(new JsBridge(activity), "android");
            }
        } else if (raiderType == RAIDER_TYPE_18) {
            this.rootView.findViewById(R.id.firewall_call_linear_title).setVisibility(View.GONE);
            if (activity != null) {
                webView.addJavascriptInterface(new JsBridge(activity), "android");
            }
        } else if (raiderType == RAIDER_TYPE_21) {
            rootView.findViewById(R.id.firewall_call_linear_title).setVisibility(View.GONE);
            if (activity != null) {
                webView.addJavascriptInterface(new JsBridge(activity), "android");
            }
        } else if (raiderType == RAIDER_TYPE_22) {
            rootView.findViewById(R.id.firewall_call_linear_title).setVisibility(View.GONE);
            if (activity != null) {
                webView.addJavascriptInterface(new JsBridge(activity), "android");
            }
            // 注册红包扫描完成监听广播
            IntentFilter filter = new IntentFilter();
            // The receiver registered here is unregistered in onDestroyPage, which checks the same
            // type, so onDestroyPage has to run before the presenter is dropped.
            filter.addAction(ACTION_REDPACKET_FINISH_SCAN);
            filter.addAction(ACTION_REDPACKET_FINISH_H5);
            if (context != null) {
                LocalBroadcastHelper.getInstance(context.getApplicationContext()).registerReceiver(cmReceiver, filter);
            }
        }
        // JavaScript and DOM storage are enabled for every type; wide viewport with overview mode
        // lets pages lay out at their viewport width and start zoomed to fit.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        WebSettings ws = webView.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);

        // Type 16 gets high render priority and a hardware layer on KitKat and later, a software
        // layer before that.
        if (raiderType == RAIDER_TYPE_16) {
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        // With delayImage, network images stay blocked until onPageFinished re-enables them, so
        // the text can render first.
        if (delayImage) {
            webView.getSettings().setBlockNetworkImage(true);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one custom view at a time: a second request is refused by telling its
                // callback it is already hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                // scanView is swapped out while the custom view is shown and put back in
                // onHideCustomView, which also tells the stored callback.
                rootLayout.removeView(scanView);
                rootLayout.addView(view);
                customView = view;
                customViewCallback = callback;

            }

            @Override
            public void onHideCustomView() {
                if (customView == null) {
                    return;
                }
                rootLayout.removeView(customView);
                customView = null;
                rootLayout.addView(scanView);
                customViewCallback.onCustomViewHidden();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitle = title;
            }

            // These overloads carry no @Override because the WebView finds them by signature on
            // older platform versions; each hands the callback to the presenter's openFileChooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                AppWebPresenter.this.openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                        String capture) {
                AppWebPresenter.this.openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                AppWebPresenter.this.openFileChooser(uploadMsg);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Raw progress goes through updateProgress, which ignores values not above what
                // was already accepted.
                updateProgress(newProgress);
            }
        });

        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // pageUrl is updated first so bridge calls made by the new page see its host in
                // isOwnPage.
                pageUrl = url;
                showLoading();
                // Both flags are per page: a page must re-register back handling, and an earlier
                // error no longer blocks going back.
                isBackHandled = false;
                isPageError = false;
                super.onPageStarted(view, url, favicon);
                if (isFirstOne) {
                    isFirstOne = false;
                    pageStartTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // pageErrored stays set until the next loadPage, while isPageError is cleared by
                // the next page start.
                pageErrored = true;
                showErrorView();
                isPageError = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!errorRequestReported) {
                    errorRequestReported = true;
                    pageErrorTime = System.currentTimeMillis();
                    long totalTime = pageErrorTime - pageStartTime;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!pageErrored) {
                    isRaiderActive();
                }

                super.onPageFinished(view, url);
                if (delayImage) {
                    webView.getSettings().setBlockNetworkImage(false);
                }

                loadDuration = System.currentTimeMillis() - loadDuration;
                if (!errorRequestReported) {
                    errorRequestReported = true;
                    pageErrorTime = System.currentTimeMillis();
                    long totalTime = pageErrorTime - pageStartTime;
                }

                // The view shown after finishing depends only on current connectivity: with a
                // network, showWebContent runs even if onReceivedError fired for this load.
                final Context appContext = ServiceLocator.getAdSdk().getHostInfo().getContext();
                boolean isNetworkConnected = NetworkUtils.isNetworkConnected(appContext);
                if (!isNetworkConnected) {
                    showErrorView();
                } else {
                    showWebContent();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (null != handler) {
                    // Cancelling leaves the request unloaded, so no page is shown over a
                    // certificate error.
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reset so the new navigation's progress is accepted; after complete()
                // displayedProgress is 100 and updateProgress would ignore every value.
                scrollState.reset();

                if (!TextUtils.isEmpty(url)) {
                    // Empty URLs get the default handling; others are decided by
                    // shouldOverrideUrl, where true means the WebView does not load the URL
                    // itself.
                    return shouldOverrideUrl(url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        };
        webView.setWebViewClient(webViewClient);

        if (RAIDER_TYPE_20 == raiderType) {
            initTaobaoClient(webViewClient);
        }
        // API levels 11 through 16 inject a searchBoxJavaBridge_ object into pages; removing it
        // keeps that platform object out of page script.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        View backBtn = this.rootView.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Activity activity = getActivity();
                // Type 23 treats the title bar back button like the system back key, stepping back
                // in page history; every other type finishes the activity.
                if (raiderType == RAIDER_TYPE_23) {
                    handleBackPressed();
                } else {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });

        // Both run before loadPage so the first response already sees the download listener and
        // the final title layout.
        initDownloadListener();
        updateTitleLayout();

        loadPage();
    }

    private void initDownloadListener() {
        if (webView == null) {
            return;
        }
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (downloadHandleType == 1) {
                    handleDownload(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    private void handleDownload(String url, String userAgent, String contentDisposition, String mimeType,
                                long contentLength) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
    }

    /**
     * Returns the text after the last '/', e.g. "a/b/c.apk" gives "c.apk"; a string ending in '/'
     * gives an empty string and one without '/' gives null.
     */
    private String extractFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // get filename
        int off = url.lastIndexOf('/');
        if (off < 0) {
            return null;
        }

        if (off >= url.length()) {
            return null;
        }

        return url.substring(off + 1);
    }

    private Boolean isSmallLanding() {
        return false;
    }

    private void initFooter() {
        if (rootView == null) return;
        footerView = rootView.findViewById(R.id.footer_layout);
        if (!isFooterVisible()) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the WebView's callback before launching a chooser for any MIME type; the Uri comes
     * back through onActivityResult with REQUEST_FILE_CHOOSER. Without an Activity context no
     * chooser starts and the callback stays pending.
     */
    private void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.fileCallback = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.startActivityForResult(Intent.createChooser(i, "File Browser"),
                    REQUEST_FILE_CHOOSER);
        }

    }

    /**
     * Any positive raider type counts; loadPage uses this to decide whether to append URL
     * parameters.
     */
    private boolean isRaiderActive() {
        return raiderType > 0;
    }

    // whether the page shown is on the host of the URL the app opened (before any page starts, only the app's own load)
    private boolean isOwnPage() {
        // Read once into a local so the volatile field cannot change between the null check and
        // the parse.
        String current = pageUrl;
        if (current == null) {
            return true;
        }
        String host = Uri.parse(current).getHost();
        // Hosts compare case-insensitively; a page with no host, or a null launch URL, counts as
        // foreign and the guarded bridge calls return false.
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void appendUrlParams() {
        // Example: a URL with a query gets "&language=" plus getLanguage(), one without gets
        // "?language=" instead, so the following '&' always lands inside a query.
        if (this.url.contains("?")) {
            this.url += "&language=" + getLanguage();
        } else {
            this.url += "?language=" + getLanguage();
        }

        // The install state of pkgName is appended as the literal text true or false.
        boolean isAppInStalled = AppOpener.isAppInstalled(context, pkgName);
        this.url += "&isinstall=" + isAppInStalled;
    }

    // 生成设备信息
    public String buildDeviceInfo(boolean barfooStyle) {
        // Fills a fixed set of keys: API and device type, SDK version, a "mid" of 108 or 104
        // depending on AdDispatcher.isAlternateMid, Android id, host app version, SIM country
        // code, SDK level and network type.
        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        JSONObject json = new JSONObject();
        try {
            json.put("apiVersion", 1);
            json.put("deviceType", 2);
            json.put("v", AdVersionInfo.VERSION);
            json.put("mid", AdDispatcher.isAlternateMid() ? "108" : "104");
            json.put("sdkt", 1);
            json.put("androidid", DeviceInfo.getAndroidId());
            // cver is the version of the SDK host's own package, read from the ServiceLocator
            // context rather than the presenter's.
            json.put("cver", AppOpener.getAppVersion(context, context.getPackageName()));
            json.put("mcc", DeviceInfo.getSimCountryCode());
            json.put("ov", Build.VERSION.SDK_INT);
            // nt is 1 on Wi-Fi and 2 for any other connection state.
            json.put("nt", NetworkUtils.isWifiConnected(context) ? 1 : 2);

        } catch (JSONException e) {
            // A JSONException stops adding later keys; the keys already put are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 返回CM的日志数据
     */
    private String getCmData() {
        JSONObject json = new JSONObject();
        return json.toString();
    }


    private void updateProgress(int newProgress) {
        // ignore older progress
        if (scrollState.displayedProgress >= newProgress) {
            // Equal or lower values return here, and so does everything after complete() until the
            // next reset().
            return;
        }

        scrollState.displayedProgress = newProgress;
        // Example: raw progress 60 is stored as displayedProgress 60 and mapped to 66 by
        // computeProgress.
        newProgress = computeProgress(newProgress, 100);
        if (newProgress < 0) {
            return;
        }

        // Past 50 the web content layout becomes visible, and for type 16 the title bar is hidden.
        if (newProgress > 50) {
            if (raiderType == RAIDER_TYPE_16) {
                if (rootView != null) {
                    View v_com_title = rootView.findViewById(R.id.firewall_call_linear_title);
                    if (v_com_title != null) {
                        v_com_title.setVisibility(View.GONE);
                    }
                }
            }
            webViewLayout.setVisibility(View.VISIBLE);
            viewFlipper.showErrorView();
        }
        progressBar.setProgress(newProgress);

        // At 100 the bar is hidden by a delayed MSG_HIDE_PROGRESSBAR and the state is marked
        // complete; below 100 it is shown unless this navigation has already completed.
        if (newProgress >= 100) {
            // progress forward, but let it meet 100% a little later
            Message subMsg = new Message();
            subMsg.what = MSG_HIDE_PROGRESSBAR;
            uiHandler.sendMessageDelayed(subMsg, MSG_DURATION_MS);
            scrollState.complete();
        } else if (!scrollState.progressFinished) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps raw progress to displayed progress for a given maximum, returning -1 for a non-positive
     * maximum or negative progress. With a maximum of 100, fastLimit is 40, fastEnd is (int)(40 /
     * 1.2) = 33 and half is 50.
     */
    private int computeProgress(int progress, int maxProgress) {
        if (maxProgress <= 0) return -1;
        if (progress < 0) return -1;

        if (progress < maxProgress) {
            // 前段加速显示：40%以内按1.2倍，50%之后按1.1倍
            double max = maxProgress;
            int fastLimit = (int) (0.4 * max);
            int fastEnd = (int) (fastLimit / 1.2f);
            int half = (int) (max * 0.5);
            // Example: 30 becomes 36 and 33 becomes (int)39.6 = 39; the cap at fastLimit keeps
            // this stretch at or below 40.
            if (progress <= fastEnd) {
                progress = (int) (progress * 1.2f);
                if (progress > fastLimit) {
                    progress = fastLimit;
                }
            } else if (fastEnd >= progress || progress > half) {
                progress = (int) (progress * 1.1f);
            }
        }
        // Scaling can pass the maximum, e.g. 95 * 1.1 = 104.5 truncates to 104 and is clamped to
        // 100.
        if (progress > maxProgress) {
            progress = maxProgress;
        }

        // never go backwards
        if (scrollState.maxProgress > progress) {
            // scrollState.maxProgress keeps the highest value returned so far, and a lower mapped
            // value is replaced by it.
            progress = scrollState.maxProgress;
        } else {
            scrollState.maxProgress = progress;
        }

        return progress;
    }

    private long loadDuration = 0;

    protected void showLoading() {
        if (viewFlipper == null) {
            return;
        }

        // Type 19 hides the flipper instead of showing its loading state.
        if (raiderType == RAIDER_TYPE_19) {
            viewFlipper.setVisibility(View.GONE);
        } else {
            viewFlipper.setVisibility(View.VISIBLE);
            viewFlipper.showResetView();
            if (refreshNotifyView != null) {
                refreshNotifyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示网页
     */
    protected void showWebContent() {
        Activity activity = getActivity();
        // Skipped while the host activity is finishing; otherwise shows the WebView and hides both
        // the flipper and the refresh notice.
        if (null != activity && activity.isFinishing()) {
            return;
        }

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }

        if (viewFlipper != null) viewFlipper.setVisibility(View.GONE);
        if (refreshNotifyView != null) {
            refreshNotifyView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载错误的展示
     */
    protected void showErrorView() {
        Activity activity = getActivity();
        if (null != activity && activity.isFinishing()) {
            return;
        }

        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (viewFlipper == null) {
            return;
        }

        // Every type except 19 shows the refresh notice after hiding the WebView and flipper; type
        // 19 shows neither.
        if (raiderType == RAIDER_TYPE_19) {
            viewFlipper.setVisibility(View.GONE);
        } else {
            viewFlipper.setVisibility(View.GONE);
            if (refreshNotifyView != null) {
                refreshNotifyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleHtmlBox(String boxName, String btnTxt, String data) {

    }

    private void notifyJsCallback(boolean success) {
        Activity activity = getActivity();
        if (webView != null && activity != null && !activity.isFinishing()) {
            if (success) {
                webView.loadUrl("javascript:createSuccess()");
            } else {
                webView.loadUrl("javascript:createFail()");
            }
        }
    }

    private static final int MSG_HIDE_PROGRESSBAR = 4;// 隐藏进度条

    /**
     * Created with the no-argument constructor, so it runs messages on the Looper of the thread
     * that built the presenter; bridge calls arrive here after MSG_DURATION_MS.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SHARESCORE:
                    // Share scoring runs only for a logged-in user; otherwise the message is
                    // dropped.
                    if (UserSession.isLoggedIn()) {
                        onShareScore();
                    }
                    break;
                case MSG_WEBACTION:
                    String action = (String) (message.obj);
                    handleWebAction(action);
                    break;
                case MSG_DORCMD:
                    onCmdAction();
                    break;
                case MSG_HIDE_PROGRESSBAR:
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                case MSG_TOFINISH_ACT:
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    break;
                case MSG_SHOWTOAST:
                    String msg = (String) message.obj;
                    if (!TextUtils.isEmpty(msg)) {
                        // The toast uses the presenter's context, which need not be an Activity.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered only for type 22: the scan-finished action records the red packet info and sets
     * redPacketFinished, the H5-finished action closes the host activity.
     */
    CMBaseReceiver cmReceiver = new CMBaseReceiver() {
        @Override
        public void onReceiveInter(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_REDPACKET_FINISH_SCAN.equals(action)) {
                String info = intent.getStringExtra("REDPACKETINFO");
                redPacketFinished = true;
                redPacketInfo = info;
            } else if (ACTION_REDPACKET_FINISH_H5.equals(action)) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    };

    /**
     * Per-navigation progress record: displayedProgress is the highest raw value accepted,
     * maxProgress the highest mapped value returned, progressFinished whether 100 was reached.
     */
    private class ProgressState {
        private final int MAX_PROGRESS = 100;

        private boolean progressFinished = false;
        private int displayedProgress = 0; // max progress so far
        private int maxProgress = 0;

        public void reset() {
            progressFinished = false;
            displayedProgress = 0;
            maxProgress = 0;
        }

        public void complete() {
            progressFinished = true;
            displayedProgress = MAX_PROGRESS;
            maxProgress = MAX_PROGRESS;
        }
    }

    private void prepareShare() {
        UserSession.isLoggedIn();
        if (MODE_FOUR == raiderType && showShare) {
            refreshShareText();
        }
    }

    private void refreshShareText() {
        shareText = getIntent().getStringExtra(AppWebPresenter.EXTRA_SHARE_TEXT);
        if (sharePending) {
            UserSession.isLoggedIn();
        }
    }

    private int getReportRaiderType() {
        // Example: types 4 and 7 report as 1, types 1 and 2 report as 4, and every other type
        // reports as itself.
        if (raiderType != MODE_FOUR && raiderType != RAIDER_TYPE_7) {
            if (raiderType != RAIDER_TYPE_PLAIN && raiderType != RAIDER_TYPE_DEVICE_INFO) {
                return raiderType;
            }
            return 4;
        }
        return 1;
    }

    /**
     * Stores share data from page script through updatesharedata; its linkUrl argument becomes
     * extraText, and getShareContent joins extraText and extraSuffix with a single space.
     */
    private void setShareInfo(String title, String picUrl, String text, String suffix) {
        this.extraTitle = title;
        this.iconUrl = picUrl;
        this.extraText = text;
        this.extraSuffix = suffix;
    }

    private String getShareContent() {
        return extraText + " " + extraSuffix;
    }

    @Override
    public void onClick(View v) {
        // Both share buttons dismiss the popup and share with the Intent-supplied text, picture
        // and title, then report 3; the browser item reports 4.
        int id = v.getId();

        if (id == R.id.share_normal || id == R.id.share_f) {
            if (menuPopup != null) {
                menuPopup.dismiss();
            }

            handleShare(shareText, sharePicUrl, shareTitle);
            reportAction(MODE_THREE);
        } else if (id == R.id.browser) {
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
            onFooterAction();
            reportAction(MODE_FOUR);
        }
    }

    public void configureShareButtons(View menuView) {
        // Without showShare all three share views are hidden; with it, share_normal and the
        // splitter show, unless a pending share with no logged-in user swaps share_normal for
        // share_f. Otherwise share_f keeps the visibility the layout gives it.
        if (!showShare) {
            (menuView.findViewById(R.id.share_normal)).setVisibility(View.GONE);
            (menuView.findViewById(R.id.share_f)).setVisibility(View.GONE);
            (menuView.findViewById(R.id.splite_share)).setVisibility(View.GONE);
        } else {
            (menuView.findViewById(R.id.share_normal)).setVisibility(View.VISIBLE);
            (menuView.findViewById(R.id.splite_share)).setVisibility(View.VISIBLE);
            if (sharePending && !UserSession.isLoggedIn()) {
                (menuView.findViewById(R.id.share_normal)).setVisibility(View.GONE);
                (menuView.findViewById(R.id.share_f)).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates the popup on first use, then toggles it below the menu button.
     */
    private void toggleMenu() {
        if (menuPopup == null) {
            createMenu();
        }

        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            // Offsets use integer math: a 100 px wide button gives 100 / 50 * 8 = 16, any width
            // under 50 gives 0, and a 40 px tall button gives 40 * 13 / 10 = 52.
            menuPopup.showAtLocation(menuButton, Gravity.TOP | Gravity.RIGHT,
                    menuButton.getWidth() / 50 * 8, menuButton.getHeight() * 13 / 10);
        }
    }

    /**
     * Inflates the menu, configures share buttons, wraps it in a focusable PopupWindow and wires
     * touch, key and click handling; returns early without a context, leaving menuPopup null.
     */
    private void createMenu() {
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            return;
        }

        final View menuView = inflater.inflate(R.layout.appweb_menu, null);
        if (AppWebConfig.isEnabled()) {
            menuView.setBackgroundResource(R.drawable.shape_round_corner);
        } else {
            menuView.setBackgroundResource(R.drawable.menuicon_bkg);
        }

        configureShareButtons(menuView);
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(null);
        menuPopup.setAnimationStyle(R.style.menushow);
        menuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        menuPopup.setTouchable(true);
        menuPopup.setOutsideTouchable(true);

        menuView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                // Runs before each draw and returns true so drawing always proceeds.
                try {
                    if (null != menuPopup) {
                        View view = menuPopup.getContentView();
                        if (null == view) {
                            return true;
                        }

                        ViewGroup viewGroup = (ViewGroup) view
                                .findViewById(R.id.menu_appweb_layout);
                        int count = viewGroup.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = viewGroup.getChildAt(i);
                            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

                            // Each row is set to the container's measured width so all rows share
                            // one width; any exception, such as a missing container id, is
                            // swallowed.
                            layoutParams.width = viewGroup.getMeasuredWidth();
                        }
                    }
                } catch (Exception e) {
                }

                return true;
            }

        });

        menuView.setFocusableInTouchMode(true);

        // add touch delegate here
        DisplayMetrics dm = (getResourcesOrNull() != null) ? getResourcesOrNull().getDisplayMetrics() : null;
        if (dm != null && rootView != null) {
            menuView.setTouchDelegate(new TouchDelegate(new Rect(0, 0, dm.widthPixels, dm.heightPixels), rootView));
        }

        // Any touch on menuView itself, outside the item buttons, dismisses the popup and is
        // consumed.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                return true;
            }
        });
        menuView.setOnKeyListener(new View.OnKeyListener() {

            private long lastKeyTime = 0;


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                long ct = System.currentTimeMillis();
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Menu presses within 200 ms of the previous one are consumed without
                    // dismissing; lastKeyTime updates on every press, so rapid presses keep
                    // extending that window.
                    if (lastKeyTime == 0 || ct - lastKeyTime > 200) {
                        if (menuPopup.isShowing()) {
                            menuPopup.dismiss();
                        }
                    }
                    lastKeyTime = ct;
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                    // Back dismisses the popup but returns false, so the key event is not consumed
                    // here.
                    return false;
                }
                return false;

            }
        });

        menuView.findViewById(R.id.share_normal).setOnClickListener(this);
        menuView.findViewById(R.id.share_f).setOnClickListener(this);
        menuView.findViewById(R.id.browser).setOnClickListener(this);

        menuPopup.update();
    }

    private void initTaobaoClient(WebViewClient client) {
    }

    private void setUserAgent() {
        // Refreshes AdConfig first so the prefix is current when the user agent string is built.
        AdConfig.refresh();
        webView.getSettings().setUserAgentString(AdConfig.getUserAgentPrefix() + USER_AGENT_SUFFIX);
    }

    private void loadPage() {
        // No load happens for an empty URL; pageErrored is cleared only when a load does start.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        pageErrored = false;

        if (isRaiderActive()) {
            appendUrlParams();
        }

        if (!TextUtils.isEmpty(postData)) {
            // getBytes() with no argument encodes with the platform default charset.
            webView.postUrl(url, postData.getBytes());
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Later checks override earlier ones: the Intent title is replaced for types 10 and 15, and
     * for types 19 and 20 by a string when logged in or by empty text when not.
     */
    private void updateTitleLayout() {
        if (titleView != null && webTitle != null) {
            titleView.setText(webTitle);
        }

        if (raiderType == RAIDER_TYPE_10) {
            titleView.setText(R.string.cm_knowledge);
        }

        if (RAIDER_TYPE_15 == raiderType) {
            titleView.setText(shareTitle);
        }

        if (raiderType == RAIDER_TYPE_19) {
            if (UserSession.isLoggedIn()) {
                titleView.setText(R.string.cm_knowledge_news);
            } else {
                titleView.setText("");
            }
        }

        if (raiderType == RAIDER_TYPE_20) {
            if (UserSession.isLoggedIn()) {
                titleView.setText(R.string.cm_taobao_eleven);
            } else {
                titleView.setText("");
            }
        }

        Context appContext = ServiceLocator.getAdSdk().getHostInfo().getContext();
        if (webviewTitleHeight > 0 && rootView != null && appContext != null) {
            View view = rootView.findViewById(R.id.firewall_call_linear_title);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                if (null != params) {
                    // The Intent values are treated as dp and converted with AppWebConfig.dipToPx
                    // before replacing the layout height.
                    params.height = AppWebConfig.dipToPx(appContext, webviewTitleHeight);
                    view.setLayoutParams(params);
                }
            }
        }
        if (titleMarginTop > 0 && rootView != null && appContext != null) {
            View view = rootView.findViewById(R.id.rl_top_space);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                if (null != params) {
                    params.height = AppWebConfig.dipToPx(appContext, titleMarginTop);
                    view.setLayoutParams(params);
                }
            }
        }
    }

    private boolean delayImage = false;
    private String redPacketInfo = "";
    private boolean redPacketFinished = false;
    private String wizardDeeplink = "";
    private int wizardCidValue = 0;
    private int wizardCid = 0;
    private int wizardPosid = 0;
    private String wizardStamp = "";
    private String wizardNewsId = "";
    private String pendingText = "";
    private String pendingUrl = null;


    private int webviewTitleHeight = 0;
    private int titleMarginTop = 0;

    /**
     * Returns false when the press was handled here and true when the WebView cannot go back or,
     * for types 16 and 23, when the current page errored. For those two types a page that called
     * webViewJsHandleBack gets Android_BackKey() instead of a history step; for other types
     * fromApp finishes the activity rather than going back.
     */
    public boolean handleBackPressed() {
        boolean result = true;
        final Activity activity = getActivity();
        if (null != webView) {
            if (webView.canGoBack()) {
                if (raiderType != RAIDER_TYPE_16
                        && raiderType != RAIDER_TYPE_23) {
                    if (!fromApp) {
                        webView.goBack();
                    } else if (activity != null) {
                        activity.finish();
                    }
                } else if (true == isBackHandled) {
                    webView.loadUrl("javascript: Android_BackKey()");
                } else {
                    if (true == isPageError) {
                        return result;
                    }
                    webView.goBack();
                }
                result = false;
            }
        }

        return result;
    }

    /**
     * The view the host adds to its hierarchy; non-null even when initView stopped early, as long
     * as inflation succeeded.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * SBRO事件上报
     */
    private void reportEvent(int EventCode, String instanceId, long startTime, int result, int duration) {
    }

    private void initCustomViews() {
    }

    private void initTaobaoFooter() {
    }

    private boolean isFooterVisible() {
        return false;
    }

    private String getLanguage() {
        return "";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false for every event so the WebView's own touch handling still runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long current = System.currentTimeMillis();
            long timeGap = current - pageStartTime;
        }
        return false;
    }

    /**
     * Detaches the WebView from its parent before destroying it and nulls the field, so later
     * calls see no WebView.
     */
    public void destroyWebView() {
        recycleShareImage(sharePicUrl);
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            Log.e("bbc", "mWebView destroy");
            webView = null;
        }
    }

    /**
     * Calls WebView.onResume through reflection; with webView null after destroyWebView the invoke
     * throws and the exception is swallowed, so the call does nothing.
     */
    public void onResumeWebView() {
        try {
            Method methodResume = Class.forName("android.webkit.WebView").getMethod("onResume",
                    (Class[]) null);
            methodResume.invoke(webView, (Object[]) null);
        } catch (Exception e) {

        }
    }

    public void onPauseWebView() {
        try {
            Method methodPause = Class.forName("android.webkit.WebView").getMethod("onPause",
                    (Class[]) null);
            methodPause.invoke(webView, (Object[]) null);
        } catch (Exception e) {

        }
    }

    /**
     * Only the Intent fields, the load and the title are refreshed; initViews does not run again,
     * so bridge registration and WebView settings keep the earlier raider type.
     */
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        parseIntent(intent);
        loadPage();
        updateTitleLayout();
    }

    /**
     * Unregisters the type 22 receiver before destroying the WebView; the host should call this
     * once when the page goes away.
     */
    public void onDestroyPage() {
        if (raiderType == RAIDER_TYPE_22 && context != null) {
            LocalBroadcastHelper.getInstance(context).unregisterReceiver(cmReceiver);
        }
        destroyWebView();
    }

    // 超过三天（低版本两天）视为过期
    private boolean isStale(long currentTime, long rawTime) {
        boolean result = true;
        if (rawTime == 0) {
            // never reported happened
            result = true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                && currentTime - rawTime > TWO_DAYS_MILLIS) {
            result = true;
        } else {
            result = currentTime - rawTime > THREE_DAYS_MILLIS;
        }
        return result;
    }

    /**
     * The presenter is not an Activity, so results reach it only when the host forwards them here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (fileCallback == null) return;
            Uri result;
            // A cancelled or empty pick still completes the callback with null, and clearing it
            // afterwards keeps a second result from calling it again.
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            } else {
                result = null;
            }
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == REQUEST_UPLOAD_IMAGE) {
            // Image results are passed on only for RESULT_OK with a data Uri, and go to the
            // uploader stored by the latest webViewJsUploadImg.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Activity activity = getActivity();
                if (activity != null) {
                    imageUploader.handleImageResult(activity, webView, data);
                }
            }
        }
    }

    /**
     * Returns the host activity's Intent, or null when the context is not an Activity.
     */
    private Intent getIntent() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getIntent();
    }

    private void onFooterAction() {
    }

    private void onShareStart() {
    }

    private void onCmdAction() {
    }

    private void handleWebAction(String action) {
    }

    private void handleShare(String text, String picUrl, String title) {
    }

    private void onShareScore() {
    }

    private void reportAction(int action) {
    }

    /**
     * Returns true when the WebView must not load the URL itself, false to let it load. Example: a
     * plain https URL parses to a VIEW intent and returns false; an intent: URI or other scheme is
     * launched if some activity resolves it and is otherwise just blocked.
     */
    public boolean shouldOverrideUrl(String url1) {
        Intent intent = null;

        // Note: 解析scheme
        try {
            // URI_INTENT_SCHEME also parses intent: URIs into their full action, data and extras;
            // text that fails to parse is left for the WebView to load.
            intent = Intent.parseUri(url1, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return false;
        }

        // Note: 只允许可由浏览器打开的action
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);

        if (intent.getDataString() == null) {
            return false;
        }

        // mms URLs go back to the WebView, while tbopen URLs are always launched and rtsp URLs are
        // consumed without loading anything.
        if (intent.getDataString().startsWith("mms://")) {
            return false;
        }

        if (intent.getDataString().startsWith("tbopen://")) {
            startIntentSafely(intent);
            return true;
        }

        if (intent.getDataString().startsWith("rtsp://")) {
            return true;
        }

        // VIEW intents for file, ftp, http and https URLs stay in the WebView; the check uses the
        // original text, so an intent: URI never matches here.
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                && (url1.startsWith("file://") || url1.startsWith("ftp://"))) {
            return false;
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())
                && (url1.startsWith("http://") || url1.startsWith("https://"))) {

            return false;
        }

        // With no resolving activity the URL is consumed so the WebView does not try to load an
        // unknown scheme.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            return true;
        }

        startIntentSafely(intent);
        return true;
    }

    /**
     * Starts the intent from the host activity with request code -1; startActivityIfNeeded returns
     * false when the current activity would handle it itself. A missing activity, a
     * SecurityException or a non-Activity context also gives false.
     */
    private boolean startIntentSafely(Intent it) {
        if (it == null) {
            return false;
        }

        Activity activity = getActivity();
        if (activity != null) {
            try {
                return activity.startActivityIfNeeded(it, -1);
            } catch (ActivityNotFoundException ex) {
                // nothing to do
            } catch (SecurityException ex) {
                // nothing to do
            }
        }
        return false;
    }

    public void onFbShare(String content, String status) {
    }


    private void recycleShareImage(String shareImgPath) {
        if (TextUtils.isEmpty(shareImgPath)) {
            return;
        }
    }
}
