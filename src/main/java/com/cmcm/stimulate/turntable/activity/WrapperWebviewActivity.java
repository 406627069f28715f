/*
 * Hosts one web page inside an activity: the start URL and a from-page code are read from the
 * launching intent, a programmatically created web view is added to a container, and a custom
 * client routes every navigation through startToIntent. That method either loads http, https,
 * file, ftp, mms and rtsp links in the same view or hands other schemes to an external activity.
 * Page start, finish and main-frame error callbacks share the isRequestFailed flag to decide
 * whether the page or the refresh/error area is shown. The from-page code (mFrom) changes what
 * onNewIntent and the back key do.
 */
package com.cmcm.stimulate.turntable.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.stimulate.R;
import com.cmcm.download.util.NetworkUtils;
import com.cmcm.ad.webview.BaseWebView;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.cmcm.stimulate.turntable.view.view.MareriaProgressBar;
import com.cmcm.stimulate.turntable.view.view.RefreshNotifyView;
import com.google.gson.JsonObject;

import java.net.URISyntaxException;
import java.util.List;

public class WrapperWebviewActivity extends Activity {
    /**
     * Set by a main-frame load error or by a missing network at page finish; onPageFinished reads
     * it to hide the page, then clears it.
     */
    private boolean isRequestFailed = false;
    private boolean isRequestFinished = false;
    public static final String ALIPAY_URL = "";
    public static final String FINANCE_JUMP_URL = "finance_navigate_url";
    public static final String TYPE = "type";
    private static final String RESULT_TYPE_APPLY_LOAN = "applyLoan";
    private static final String RESULT_CODE_SUCCESS = "1";
    private static final String RESULT_CODE_FAILURE = "-1";
    private static final int REQUEST_FILURE_RESASON1 = 1;
    private static final int REQUEST_FILURE_RESASON2 = 2;
    private static final int REQUEST_FILURE_RESASON3 = 3;
    private static final int REQUEST_FILURE_RESASON4 = 4;
    private static final int REQUEST_FILURE_RESASON5 = 5;
    public BaseWebView mWebView;

    private LinearLayout mWebViewContainer;
    private LinearLayout mRefreshNotify;
    private TextView mTitle;

    private RefreshNotifyView mRefreshNotifyView;
    private ImageButton mBackBtn;
    public Context mContext;

    private static final int FROM_DEFAULT = 0;
    private static final int FROM_CLOSE_PAGE = 1;
    private static final int FROM_JUMP_MAIN = 2;
    private static final int FROM_BACK_JUMP_MAIN = 3;
    private static final int FROM_BACK_CLOSE = 4;
    private static final String FROM_PAGE = "from_page";

    /**
     * Decides the early return in onCreate, what onNewIntent does (1 closes, 2 reloads the start
     * URL) and what back does (4 closes, 3 reloads the start URL).
     */
    private int mFrom = FROM_DEFAULT;
    private String mNavigateUrl = ""; //要加载的url
    /**
     * Volatile so reads in isOwnPage see the value last written by onPageStarted.
     */
    private volatile String mPageUrl = null; //WebView当前显示的页面，在主线程设置

    private RelativeLayout rl_title;
    private MareriaProgressBar mRefreshPB1;

    private static final int REQUEST_FAILURE_DURATION= 1;
    private static final int REQUEST_UNFINISHED_DURATION= 2;

    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(com.cmcm.ad.stimulate.R.layout.activity_turntable);
        parseIntent(getIntent());

        // With a non-default code none of the views or the web view are created, so mWebView stays
        // null and loadFinanceMain does nothing; only finishing via back or a later close intent
        // has an effect.
        if (mFrom != FROM_DEFAULT) {
            return;
        }

        // Order matters: initEvent and initWebView dereference mWebView and the views found in
        // initView, and initData must run last because it starts the load.
        initView();  //初始化布局
        StatusBarUtil.setColor(this, getResources().getColor(com.cmcm.ad.stimulate.R.color.turntable));
        initEvent(); //初始化事件
        initWebView(); //初始化webview
        initData(); //加载webview
    }

    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String navigateUrl = intent.getStringExtra(FINANCE_JUMP_URL);
        // mFrom is overwritten on every parse and falls back to FROM_DEFAULT when the extra is
        // missing, while an empty URL extra keeps the previous mNavigateUrl.
        mFrom = intent.getIntExtra(FROM_PAGE, FROM_DEFAULT);
        if (!TextUtils.isEmpty(navigateUrl)) {
            mNavigateUrl = navigateUrl;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        parseIntent(intent);
        if (mFrom == FROM_CLOSE_PAGE) {
            finish();
        } else if (mFrom == FROM_JUMP_MAIN) {
            // Reset to default before reloading so a later back press follows the normal
            // navigation path instead of this code again.
            mFrom = FROM_DEFAULT;
            loadFinanceMain();
        }
        super.onNewIntent(intent);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mBackBtn = findViewById(R.id.btn_back_main);
        mTitle = findViewById(R.id.collection_title);
        mRefreshNotify = findViewById(com.cmcm.ad.stimulate.R.id.news_refresh_notify);
        mRefreshPB1 = findViewById(com.cmcm.ad.stimulate.R.id.news_refresh_progress);
        mRefreshNotifyView = findViewById(com.cmcm.ad.stimulate.R.id.refresh_notify_view);
        mWebViewContainer = findViewById(R.id.container);
        // The web view is built in code rather than in the layout, which lets destroyWebView
        // detach and destroy it; initJsInternal runs only after it exists, so JS interfaces can be
        // attached there.
        mWebView = new BaseWebView(mContext);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebViewContainer.addView(mWebView);
        initJsInternal();
    }

    protected void initTitle(int strId) {
        mTitle.setText(getResources().getString(strId));
    }

    /**
     * 初始化布局内控件事件
     */
    private void initEvent() {
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Always returns false, so the key event is never consumed here and back handling
                // falls through to onBackPressed.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && isRequestFinished) {
                }
                return false;
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tapping the refresh button re-runs the whole load through refresh(), not a simple reload
        // of the current page.
        mRefreshNotifyView.setRefreshBtnText(com.cmcm.ad.stimulate.R.string.data_fail_btn_text);
        mRefreshNotifyView.changeRefreshBtnStatus(true);
        mRefreshNotifyView.setOnRefreshClick(new RefreshNotifyView.OnRefreshClick() {
            @Override
            public void onClick() {
                refresh();
            }
        });
    }

    /**
     * 初始化WebView属性
     */
    private void initWebView() {
        //设置适应Html5 重点是这个setDomStorageEnabled
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        // JavaScript and DOM storage are on for HTML5 pages, while local file access from pages is
        // turned off.
        webSettings.setAllowFileAccess(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBlockNetworkImage(false);
        // Mixed content mode exists only from API 21, so the call is kept in a separate @TargetApi
        // method behind this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setMixedContentMode();
        }
    }

    @TargetApi(21)
    private void setMixedContentMode() {
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * 加载webview数据
     */
    private void initData() {
        if (mWebView == null) {
            return;
        }
        mWebView.setWebChromeClient(new WebChromeClient());
        // Clients are installed again on every call, so refresh() also replaces them before
        // loading mNavigateUrl from the start.
        mWebView.setWebViewClient(new FinanceWebViewClient());
        mWebView.loadUrl(mNavigateUrl);
    }

    /**
     * 销毁webview
     */
    private void destroyWebView() {
        if (mWebView == null || mWebViewContainer == null) {
            return;
        }
        // Loading is stopped and the view detached from its container before destroy(); both
        // fields are then nulled so the null checks in initData, loadFinanceMain, onPageFinished
        // and onPageStarted return early for any late call.
        mWebView.stopLoading();
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.removeAllViews();
        mWebViewContainer.removeAllViews();
        mWebView.destroy();
        mWebView = null;
        mWebViewContainer = null;
    }

    private void loadFinanceMain() {
        if (mWebView == null) {
            return;
        }
        mWebView.loadUrl(mNavigateUrl);
    }

    @Override
    public void onBackPressed() {
        if (mFrom == FROM_BACK_CLOSE) {
            this.finish();
            return;
        }
        if (mFrom == FROM_BACK_JUMP_MAIN) {
            mFrom = FROM_DEFAULT;
            loadFinanceMain();
            return;
        }
        // With a network, back steps through web history and only leaves the activity when there
        // is none; without a network it always finishes, even if history exists.
        if (NetworkUtils.isNetworkAvailable(ServiceLocator.getAdSdk().getHostInfo().getContext())) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        } else{
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down after super.onDestroy(), so the view container is already
        // released by the time destroyWebView detaches it.
        super.onDestroy();
        destroyWebView();
    }

    /**
     * 控制webview以外的url请求转到系统对应的处理，如电话，浏览器，message等
     * @param webView
     * @param context
     * @param url
     */
    private void startToIntent(WebView webView,  Context context, String url){
        if (context == null ||  TextUtils.isEmpty(url))
            return;

        Intent intent = null;  //跳转意图
        try {
            // For a plain scheme URL parseUri yields an ACTION_VIEW intent whose data is the URL;
            // for example a telephone link gives ACTION_VIEW with that data. Component and
            // selector are cleared so the link cannot name a specific target component.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // If parsing failed the intent stays null, isIntentToThird returns false, and the raw URL
        // is loaded in the web view instead.
        boolean isWebview = isIntentToThird(intent, url);
        if(isWebview){ //返回的是其他的源
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The external activity is started only when at least one activity can handle the
            // intent; otherwise the link is silently dropped.
            if (infos.size() > 0) { //列表数据size 检测所调起的系统中可以支持的activity
                mContext.startActivity(intent);
            }
        }else{
            webView.loadUrl(url);
            startTime = System.currentTimeMillis();
            // A link followed inside the page resets the from-page code, so later back presses use
            // web history.
            mFrom = FROM_DEFAULT;
        }

    }

    /**
     * 判断需要通过IntentScheme跳转出去的协议
     * @param intent
     * @param url
     * @return true为跳转出去。 否则，反之。
     */
    private boolean isIntentToThird(Intent intent, String url)
    {
        // Returns true only for URLs that must leave the web view: anything that is not mms, rtsp,
        // or a VIEW of file, ftp, http or https. The first two are tested on the parsed data
        // string, the last four on the raw URL.
        if (intent == null || intent.getDataString() == null)
            return false;

        String dataString = intent.getDataString();

        if (dataString.startsWith("mms://"))
        {
            return false;
        }

        if (dataString.startsWith("rtsp://"))
        {
            return false;
        }

        if(Intent.ACTION_VIEW.equals(intent.getAction())
                &&(url.startsWith("file://") || url.startsWith("ftp://"))){
            return false;
        }

        if(Intent.ACTION_VIEW.equals(intent.getAction())
                &&(url.startsWith("http://") || url.startsWith("https://"))){
            return false;
        }

        return true;
    }

    /**
     * 页面加载完成后的回调
     */
    protected void onPageFinished() {
        // Runs before the container check: with no network the error page is shown and
        // isRequestFailed is set, so the block below hides the page container.
        if (!NetworkUtils.isNetworkAvailable(ServiceLocator.getAdSdk().getHostInfo().getContext())){  //检查网路状态
            showErrorPage(); //显示错误提示
        }

        if (mWebViewContainer == null) {
            return;
        }

        if (isRequestFailed) {
            mWebViewContainer.setVisibility(View.GONE);
        } else {
            mWebViewContainer.setVisibility(View.VISIBLE);
        }
        // Cleared after use so the next load starts without a stale failure; a main-frame error in
        // that load sets it again.
        isRequestFailed = false;
        showLoadingPB(false);
        isRequestFinished = true;
    }

    /**
     * 刷新重试
     */
    public void refresh() {
        showLoadingPB(true);
        initData();  //加载页面
    }

    /**
     * 显示出错界面
     */
    private void showErrorPage() {
        isRequestFailed = true;
        showLoadingPB(false);
        showErrorArea(true);
        // The text, icon and button label are set here because onReceivedError may have left
        // different ones on the same view.
        mRefreshNotifyView.setRefreshText(getString(com.cmcm.ad.stimulate.R.string.cm_net_error_text));
        mRefreshNotifyView.setRefreshImage(com.cmcm.ad.stimulate.R.drawable.cm_calendar_net_error_icon);
        mRefreshNotifyView.setRefreshBtnText(getString(com.cmcm.ad.stimulate.R.string.data_fail_btn_text));
    }

    /**
     * 控制刷新图标
     *
     * @param show
     */
    private void showLoadingPB(boolean show) {
        if (show) {
            // start/stop are paired with visibility so the progress animation never runs while
            // hidden.
            mRefreshPB1.setVisibility(View.VISIBLE);
            mRefreshPB1.start();
        } else {
            mRefreshPB1.setVisibility(View.GONE);
            mRefreshPB1.stop();
        }
    }

    /**
     * 控制显示刷新区域
     *
     * @param show
     */
    private void showErrorArea(boolean show) {
        if (show) {
            mRefreshNotify.setVisibility(View.VISIBLE);
        } else {
            mRefreshNotify.setVisibility(View.GONE);
        }
    }

    /**
     * 向JS传递信息
     * @param view
     */
    public void sendInfoToJs(View view) {
        // Calls a page-defined global show() function by loading a javascript: URL into the
        // current page.
        mWebView.loadUrl("javascript:show()");
    }

    /**
     * 当前页面是否在app自己要加载的url的host上（尚无页面开始加载时，只有app自己的加载）
     * @return true为app自己的页面
     */
    protected boolean isOwnPage() {
        String current = mPageUrl;
        if (current == null) {
            // Before any page has started, the only content is the app's own load, so this counts
            // as its own page.
            return true;
        }
        String host = Uri.parse(current).getHost();
        // Compares hosts ignoring case, so a page whose host differs from the start URL's host
        // only in letter case still counts as its own; a current URL without a host returns false.
        return host != null && host.equalsIgnoreCase(Uri.parse(mNavigateUrl).getHost());
    }

    /**
     * 实现内部初始化js 方法,在这里定义JS接口
     */
    public void initJsInternal(){

    }

    /**
     * 设置理财结果标示给HTML
     * @param msg
     * @param code
     * @param type
     */
    public void setResultMsg(final String msg, final String code, final String type) {
        // Posting to the main looper means the web view call runs on the main thread whatever
        // thread calls this method.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonObject jsonObject = new JsonObject();
                String mes = "";
                // A null or empty msg is sent as an empty string; code and type are added as
                // given.
                if(!TextUtils.isEmpty(msg)){
                    mes = msg;
                }
                jsonObject.addProperty("msg", mes);
                jsonObject.addProperty("code", code);
                jsonObject.addProperty("type", type);
                if (mWebView != null) {
                    // For msg "ok", code "1" and type "applyLoan" the page receives
                    // javascript:setResultMsg({"msg":"ok","code":"1","type":"applyLoan"}).
                    mWebView.loadUrl("javascript:setResultMsg(" + jsonObject.toString() + ")");
                }
            }
        });
    }

    public class FinanceWebViewClient extends WebViewClient {
        protected FinanceWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            startToIntent(view, WrapperWebviewActivity.this,url);
            // Always returns true, so the web view never navigates by itself; startToIntent
            // decides and, for in-view links, calls loadUrl explicitly.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WrapperWebviewActivity.this.onPageFinished();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the URL before the null check so isOwnPage stays current even after the
            // container is gone.
            mPageUrl = url;
            if (mWebViewContainer == null) {
                return;
            }
            startTime = System.currentTimeMillis();
            // The page stays hidden with the progress bar showing until onPageFinished decides,
            // from isRequestFailed, whether to reveal it.
            mWebViewContainer.setVisibility(View.GONE);
            showLoadingPB(true);
            showErrorArea(false);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of images, scripts and other subresources are ignored; only a failing main
            // document replaces the page with the error area.
            if (request != null && !request.isForMainFrame()) {
                return;
            }
            isRequestFailed = true;
            showLoadingPB(false);
            showErrorArea(true);

            // Network availability chooses the message: with a network the load failure is shown
            // as empty content, without one as a network error.
            if (NetworkUtils.isNetworkAvailable(ServiceLocator.getAdSdk().getHostInfo().getContext())) {
                mRefreshNotifyView.setRefreshText(R.string.alipay_activity_empty);
                mRefreshNotifyView.setRefreshImage(R.drawable.cm_calendar_data_fail_icon);

            } else {
                mRefreshNotifyView.setRefreshText(R.string.cm_net_error_text);
                mRefreshNotifyView.setRefreshImage(R.drawable.cm_calendar_net_error_icon);
            }
        }
    }
}
