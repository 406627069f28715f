/*
 * Shows a news item's URL in a WebView and reports how it was read. The static start methods pack
 * the item, scenario and origin into an Intent. onCreate then builds the views, loads the URL and
 * arms an open timeout on uiHandler. Page progress, load errors and the timeout all flow through
 * uiHandler, which hides the progress bar or shows the error view and reports the bad URL. Most
 * WebView callbacks go to the SDK's WebViewEventListener proxy first; onPause reports reading time
 * and onDestroy sends the read percentage, share flag and back target.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cmcm.onews.http.RequestBuilder;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsEntry;
import com.cmcm.onews.sdk.NewsDetailPageStyle;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.sdk.WebViewEventListener;
import com.cmcm.onews.service.LocalServiceSdk;
import com.cmcm.onews.ui.item.ClickReporter;
import com.cmcm.onews.ui.widget.NewsDetailActivityErrView;
import com.cmcm.onews.util.AppUtils;

public class NewsWebViewDetailActivity extends NewsBaseActivity{

    /**
     * Message codes handled by uiHandler.
     */
    private static final int MSG_PROGRESS_DONE = 0;
    private static final int MSG_OPEN_TIMEOUT  = 1;
    private static final int MSG_LOAD_ERROR  = 2;
    private ProgressBar progressBar;
    WebView webView = null;
    private NewsItem news;
    private ONewsScenario scenario;
    public static final int FROM_LIST2 = 1;
    private NewsDetailActivityErrView errView;
    /**
     * Static, so it is shared by every instance. It is set when the share chooser opens and reset
     * in onResume, which blocks a second share until the activity is back in the foreground.
     */
    public static boolean isSharing = false;
    private String currentUrl;
    private String sourceTag;
    private String sourceExtra;

    /**
     * Optional extension listener from NewsSdk; each callback that consults it skips its default
     * handling when the listener returns true.
     */
    WebViewEventListener webViewEventProxy = NewsSdk.INSTAMCE.getWebViewClientProxy();

    /**
     * Bound to the main looper, so the view changes below run on the UI thread whichever thread
     * posts the message.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_PROGRESS_DONE:
                    progressBar.setVisibility(View.GONE);
                    break;
                case MSG_OPEN_TIMEOUT :
                    reportBadUrl(message);
                    break;
                // Shows the error layout, hides the web view and reports the failed load; arg1
                // carries the WebView error code.
                case MSG_LOAD_ERROR :
                    errView.setContentIdErrLayoutDisplay(true);
                    webView.setVisibility(View.GONE);
                    reportBadUrl(message);
                default:

                    break;
            }
        }
    };


    /**
     * Builds a NewsEntry from the current page state, putting the progress bar value in viewType
     * and message.arg1 in sourceType, and hands it to ONewsSdk. For a timeout message obj is null,
     * so url stays the WebView's current URL. For a load error, obj's description and failing URL
     * replace imageUrl and url.
     */
    private void reportBadUrl(Message message) {
        if(message==null)return;
        //上报错误
        NewsEntry entry=new NewsEntry();
        entry.news=news;
        entry.url=webView.getUrl();
        entry.viewType = progressBar.getProgress();
        entry.sizes= AppUtils.getSizes(ONewsSdk.INSTANCE.getAppContext());
        entry.title=news.getTitle();
        entry.sourceType=message.arg1;
        // on a load error, message.obj holds { description, failingUrl }
        if(message.obj!=null){
            // An obj that is not a String[] throws ClassCastException, which is swallowed here,
            // leaving the WebView's URL in place.
            try{
            String [] obj= (String[])message.obj;
                entry.imageUrl=obj[0];
                entry.url=obj[1];
            }catch (Exception e){

            }
        }
        ONewsSdk.INSTANCE.reportBadUrl(entry);
    }

    /**
     * Works like start but also ORs the caller's flag into the intent before the detail listener
     * sees it; returns without starting anything when any argument is null.
     */
    public static void startWithFlags(Context context, NewsItem news, ONewsScenario cell, int flag) {
        if(context == null||news == null || cell == null) {
            SdkLog.debug("有空指针异常");
            return ;
        }
        Intent intent = new Intent(context, NewsWebViewDetailActivity.class);
        intent.putExtra(":news", news);
        intent.putExtra(":scenario", cell);
        intent.putExtra(":from", FROM_LIST2);

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(flag);
        //详情页打开时做操作的监听
        NewsSdk.INSTAMCE.getOnewsDetailAcitivityListener().onDetailIntent(intent);
        context.startActivity(intent);
    }

    public static void start(Context context, NewsItem news, ONewsScenario cell) {
        if(context == null||news == null || cell == null) {
            SdkLog.debug("有空指针异常");
            return ;
        }
        Intent intent = new Intent(context, NewsWebViewDetailActivity.class);
        intent.putExtra(":news", news);
        intent.putExtra(":scenario", cell);
        intent.putExtra(":from", FROM_LIST2);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        //详情页打开时做操作的监听
        NewsSdk.INSTAMCE.getOnewsDetailAcitivityListener().onDetailIntent(intent);

        context.startActivity(intent) ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onews_sdk_inter_weview_detail);
        // initViews must run first, because loadIntentData calls loadUrl on the WebView that
        // initViews looks up.
        initViews();
        loadIntentData();
        NewsSdk.INSTANCE.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the share chooser resumes this activity, which lets the share button
        // work again.
        isSharing = false;
        NewsSdk.INSTANCE.getOnewsDetailAcitivityListener().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports only when a read timer exists and both item and scenario were loaded. The
        // elapsed seconds go to the dependence hook, NewsSdk and ClickReporter, and the timer is
        // reset afterwards.
        if (readTimer != null && news!=null&&scenario!=null) {
            if(ONewsSdk.INSTANCE.getDependence() != null){
                ONewsSdk.INSTANCE.getDependence().onDetailRead(scenario.getByte1(),readTimer.getElapsedSeconds()
                        ,news.getContentId(), AppUtils.getDeviceInfo(ONewsSdk.INSTANCE.getAppContext()),news.getCtype());
            }
            NewsSdk.INSTANCE.detailReadTime(readTimer.getElapsedSeconds(), news, scenario);
            reportReadTime();
            readTimer.reset();
        }
        NewsSdk.INSTANCE.getOnewsDetailAcitivityListener().onActivityPause(this);
    }

    /**
     * Finishes the activity when the Intent, the news item or its URL is missing. Otherwise it
     * records the URL in currentUrl for sharing, arms the open timeout and starts loading.
     * Exceptions while reading extras are printed and leave the activity open.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            this.finish();
            return;
        }
        try {
            this.scenario = (ONewsScenario) intent.getParcelableExtra(":scenario");
            this.news = (NewsItem) intent.getSerializableExtra(":news");
            this.from = intent.getIntExtra(":from", FROM_LIST2);
            if (news != null) {
                if (TextUtils.isEmpty(news.getUrl())) {
                    this.finish();
                    return;
                }
                currentUrl = news.getUrl();
                //防止已经发送msg清理他
                uiHandler.removeMessages(MSG_OPEN_TIMEOUT);
                Message msg=uiHandler.obtainMessage(MSG_OPEN_TIMEOUT);
                // If the page has not reached 60 percent progress when this delay ends,
                // MSG_OPEN_TIMEOUT fires and reportBadUrl is called.
                uiHandler.sendMessageDelayed(msg, NewsSdk.INSTAMCE.getNewsOpenTimeout());
                webView.loadUrl(news.getUrl());
            } else {
                this.finish();
                return;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initViews() {
        RelativeLayout actionBar = findViewById(R.id.rl_actionbar);
        // Applies the optional page style: a positive getTextSize becomes the action bar's
        // background resource, otherwise a non-zero getLineHeight becomes its color. Positive
        // getPaddingTop and getPaddingLeft set the share and back icon backgrounds.
        if (NewsSdk.INSTAMCE.getONewsDetailsPageStyle() != null) {
            NewsDetailPageStyle style = NewsSdk.INSTAMCE.getONewsDetailsPageStyle();

            if (style.getTextSize() > 0) {
                actionBar.setBackgroundResource(style.getTextSize());
            } else if (style.getLineHeight() != 0) {
                actionBar.setBackgroundColor(style.getLineHeight());
            }

            if (style.getPaddingTop() > 0) {
                ImageView bottoView = findViewById(R.id.rl_share_img);
                bottoView.setBackgroundResource(style.getPaddingTop());
            }

            if (style.getPaddingLeft() > 0) {
                ImageView backView = findViewById(R.id.rl_back_img);
                backView.setBackgroundResource(style.getPaddingLeft());
            }
        }
        progressBar = findViewById(R.id.progressbar_Horizontal);
        webView = findViewById(R.id.inter_web);
        errView=findViewById(R.id.detail_err_view);

        WebSettings webSettings = webView.getSettings();
        if(webSettings != null){
            webSettings.setUserAgentString(
                    webSettings.getUserAgentString() +" Liebao");
            webSettings.setJavaScriptEnabled(true);// 设置能够解析Javascript
            webSettings.setBuiltInZoomControls(true);// 设置支持缩放

            // Together with the wide viewport, pages are laid out at their own viewport width and
            // zoomed out to fit the screen.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);

            webSettings.setDefaultTextEncodingName("UTF-8");// 使用utf-8编码。防止中文乱码。

            webSettings.setUseWideViewPort(true);

            webSettings.setDomStorageEnabled(true);

            // keep File:// URL pages limited to their own origin
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                webSettings.setAllowFileAccessFromFileURLs(false);
            }
            // Hides the on-screen zoom buttons while the built-in pinch zoom enabled above stays
            // active.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);

            }
        }

        webView.setWebViewClient(new WebViewClient() {

            // Every navigation is loaded in this same WebView. currentUrl is updated so sharing
            // uses the latest page, and the open timeout restarts for the new URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                currentUrl = url;
                //防止已经发送msg清理他
                uiHandler.removeMessages(MSG_OPEN_TIMEOUT);
                Message msg=uiHandler.obtainMessage(MSG_OPEN_TIMEOUT);
                uiHandler.sendMessageDelayed(msg,NewsSdk.INSTAMCE.getNewsOpenTimeout());

                view.loadUrl(url);
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(final WebView view, String url) {

            }

            // Cancels the pending timeout so one failure is not reported twice. It then posts
            // MSG_LOAD_ERROR with the error code in arg1 and {description, failingUrl} in obj for
            // reportBadUrl.
            @Override public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                uiHandler.removeMessages(MSG_OPEN_TIMEOUT);
                Message msg=uiHandler.obtainMessage(MSG_LOAD_ERROR);
                msg.arg1=errorCode;
                String []objs=new String[]{description,failingUrl};
                msg.obj=objs;
                uiHandler.sendMessage(msg);
                //扩展api监听
                if(webViewEventProxy!=null&&webViewEventProxy.onReceivedError(
                        view,errorCode,description,failingUrl)){
                    return ;
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // The proxy gets the first chance; if it does not handle the error, the default
            // WebViewClient behaviour cancels the load.
            @Override public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                //扩展api监听
                if(webViewEventProxy!=null&&
                        webViewEventProxy.onReceivedSslError(view,handler,error)){
                    return ;
                }
                super.onReceivedSslError(view, handler, error);

            }

            @Override public void onReceivedClientCertRequest(WebView view,
                    ClientCertRequest request) {
                //扩展api监听
                if(webViewEventProxy!=null&&
                        webViewEventProxy.onReceivedClientCertRequest(
                                view,request)){
                    return ;
                }
                super.onReceivedClientCertRequest(view, request);

            }

            @Override public void onReceivedHttpAuthRequest(WebView view,
                    HttpAuthHandler handler, String host, String realm) {
                //扩展api监听
                if(webViewEventProxy!=null&&
                        webViewEventProxy.onReceivedHttpAuthRequest(view,handler,host,realm)){
                    return ;
                }
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override public void onFormResubmission(WebView view, Message dontResend,
                    Message resend) {
                //扩展api监听
                if(webViewEventProxy!=null&&
                        webViewEventProxy.onCreateWindow(view,dontResend,resend)){
                    return ;
                }
                super.onFormResubmission(view, dontResend, resend);
            }

            @Override public void onReceivedLoginRequest(WebView view, String realm,
                    String account, String args) {
                //扩展api监听
                if(webViewEventProxy!=null&&webViewEventProxy.onReceivedLoginRequest(
                        view,realm, account,args)){
                    return ;
                }
                super.onReceivedLoginRequest(view, realm, account, args);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //扩展api监听
                if (webViewEventProxy != null) {
                    webViewEventProxy.onReceivedTitle(view, title);
                }
            }

            // Returning true tells the WebView the proxy handled the dialog; otherwise the default
            // chrome dialog handling applies.
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {

                //扩展api监听
                if (webViewEventProxy!=null && webViewEventProxy.
                        onJsAlert(view,url,message,result)) {
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult result) {
                //扩展api监听
                if (webViewEventProxy!=null&&webViewEventProxy.onJsPrompt(
                        view, url,message, defaultValue,result)) {
                    return true;
                }
                return super.onJsPrompt(view, url, message,
                        defaultValue, result);
            }
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                //扩展api监听
                if (webViewEventProxy!=null&&webViewEventProxy.
                        onJsConfirm(view,url,message,result)) {
                    return true;
                }
                return super.onJsConfirm(view, url, message, result);
            }

            // Reaching 60 percent counts as a successful open and cancels the timeout report; the
            // raw value is smoothed by updateProgress before it reaches the bar.
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                if(progress>=60){
                    uiHandler.removeMessages(MSG_OPEN_TIMEOUT);
                }
                updateProgress(progress);
                //扩展api监听
                if(webViewEventProxy!=null&&webViewEventProxy.onProgressChanged(
                        webView,progress)){
                    return ;
                }
            }
        });

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsWebViewDetailActivity.this.goBack();
            }
        });

        // 分享按钮响应
        findViewById(R.id.rl_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set on every tap, even while a share is already open; onDestroy sends it in the
                // detail report.
                shareFlag = 1 ;
                if (!isSharing&&news!=null) {
                    isSharing = true;
                    String title = NewsWebViewDetailActivity.this.getResources().getString(R.string.onews_sdk_share_title);

                    SdkLog.debug("shareUrl==" + currentUrl);
                    share(currentUrl, title);
                }
            }
        });


        // Each scroll of the WebView recomputes the read percentage.
        webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                updateReadPercent();
            }
        });
        errView.setContentIdErrBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsWebViewDetailActivity.this.goBack();
            }
        });
    }

    /**
     * Reshapes raw progress so the bar moves unevenly, and never lets it go backwards. With max
     * 100: n=40, p40=33, p60=50. Raw 20 becomes 24, raw 33 becomes 39, raw 34..50 pass through
     * unchanged, raw 60 becomes 66, and raw 95 becomes 104, which is clamped to 100. Returns -1
     * for a non-positive max or negative progress.
     */
    private int computeProgress( int progress, int max ) {
        // progress stage [ 0, max ]
        if ( max <= 0 || progress < 0 ) return -1;
        if ( progress < max ) {
            final int n = (int)(max * 0.4);
            final int p40 = (int)(n/1.2f);
            final int p60 = (int)(max * 0.5);
            if ( progress <= p40 ) {
                progress = (int)(progress*1.2f);
                if ( progress > n ) progress = n;
            } else if ( p40 < progress && progress <= p60 ) {

            } else {
                progress = (int)(progress*1.1f);
            }
        }
        if ( progress > max ) progress = max;
        // maxProgress holds the highest value shown so far; a smaller result is replaced by it.
        if ( progressState.maxProgress > progress ) {
            progress = progressState.maxProgress;
        } else {
            progressState.maxProgress = progress;
        }
        return progress;
    }

    /**
     * Ignores raw values not above the last raw value, so repeated or decreasing callbacks do
     * nothing. At 100 it posts MSG_PROGRESS_DONE to hide the bar 100 ms later and marks the state
     * complete, which sets progress to 100 so every later call returns early. Below 100 it shows
     * the bar unless loading has already completed.
     */
    private void updateProgress( int progress ) {
        if ( progressState.progress >= progress ) return ;
        progressState.progress = progress;
        progress = computeProgress(progress,100);
        if (progress < 0) return;
        progressBar.setProgress(progress);
        if (progress >= 100) {
            Message msg = new Message();
            msg.what = MSG_PROGRESS_DONE;
            uiHandler.sendMessageDelayed(msg, 100);
            progressState.complete();
        } else {
            if ( !progressState.finished ){
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens a chooser for a plain-text ACTION_SEND with title as the subject and the URL as the
     * text; if no activity can handle it, the exception is caught.
     */
    public void share(String shareWhat, String title) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareWhat);

        // Below API 23, FLAG_ACTIVITY_NO_HISTORY keeps the chosen share activity out of the
        // history stack once the user leaves it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }

        try {
            startActivity(Intent.createChooser(sendIntent, title));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A registered back listener that returns true consumes the press. Otherwise the default
        // back handling runs, and finishWithBackCheck(false) avoids asking the listener a second
        // time.
        if (NewsSdk.INSTAMCE.getOnBackClickListener() != null) if ( NewsSdk.INSTAMCE.getOnBackClickListener().onBackClick(this) ) return;
        super.onBackPressed();
        finishWithBackCheck(false);
    }

    private void goBack() {
        NewsWebViewDetailActivity.this.finishWithBackCheck(true);
    }

    /**
     * With stop true (the toolbar and error view back buttons), the back listener is consulted
     * first. Then the SDK's back-to intent is launched if one is configured, with launch failures
     * ignored, and the activity finishes.
     */
    private void finishWithBackCheck( boolean stop ) {
        if ( stop && NewsSdk.INSTAMCE.getOnBackClickListener() != null ) if ( NewsSdk.INSTAMCE.getOnBackClickListener().onBackClick(this) ) return ;

        if(ONewsSdk.INSTANCE.getDetailsBackTo()!=null){
            try {
                startActivity(ONewsSdk.INSTANCE.getDetailsBackTo());
            }catch (Exception e){
                e.printStackTrace();
            }}
        this.finish();
    }

    /**
     * progress is the last raw WebView value, maxProgress the highest value displayed, and
     * finished whether 100 was reached; complete pins both values at 100.
     */
    private class ProgressState {
        private final int MAX_PROGRESS = 100;
        private boolean finished    = false;
        private int progress        = 0;
        private int maxProgress     = 0;
        public void reset() {
            finished    = false;
            progress    = 0;
            maxProgress = 0;
        }

        public void complete() {
            finished    = true;
            progress    = MAX_PROGRESS;
            maxProgress = MAX_PROGRESS;
        }
    }

    private ProgressState progressState = new ProgressState();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NewsSdk.INSTAMCE.unRegister(this);
        // If no scroll has set it yet, readPercent is still -1 or 0, so it is computed once from
        // the current layout before the report.
        if (this.readPercent <= 0) {
            updateReadPercent();
        }
        LocalServiceSdk.startReportDetail(ONewsSdk.INSTANCE.getAppContext(), news, scenario
            ,from,readPercent,backTarget,getShareFlag(),getExtraFlag(),sourceTag,sourceExtra);
    }

    /**
     * Uses the tagged report only when both sourceTag and sourceExtra are non-empty; otherwise it
     * sends the plain click report.
     */
    private void reportReadTime(){
        if (!TextUtils.isEmpty(sourceTag) && !TextUtils.isEmpty(sourceExtra)) {
            ClickReporter.reportItemWithTag(news,scenario,readTimer.getElapsedSeconds(),sourceTag,sourceExtra);
        }else {
            ClickReporter.reportItemClick(news,scenario,readTimer.getElapsedSeconds());
        }
    }

    /**
     * -1 means not yet computed; otherwise it holds the percentage of content seen.
     */
    private int readPercent = -1;
    /**
     * Measures how far the bottom of the visible area reaches into the scaled content. Example:
     * content height 2000 at scale 1.5 gives 3000 px; with view height 1200 and scrollY 600 the
     * bottom is at 1800, so readPercent is 60. It returns early while the content height is 0, and
     * once readPercent reaches 100 or more, later calls change nothing.
     */
    private void updateReadPercent() {
        if (readPercent < 100) {
            int webViewContentHeight = webView.getContentHeight();
            float webViewScale = webView.getScale();
            int contentHeight = webView.getHeight();
            int scrollY = webView.getScrollY();
            float computedContentHeight = webViewContentHeight * webViewScale;
            float computedScrollY = contentHeight + scrollY;
            if (computedContentHeight == 0) return;
            int newReadPercent = (int)(100 * computedScrollY / computedContentHeight);
            if (this.readPercent == 100) {
                if (progressState.progress < 80) {
                    this.readPercent = progressState.progress;
                }
            } else {
                this.readPercent = newReadPercent;
            }
        }
    }

    /**
     * Becomes 1 once the share button is tapped; onDestroy passes it to LocalServiceSdk.
     */
    private int shareFlag = 0 ;
    private String backTarget;
    private int extraFlag = 0 ;
    /**
     * 表示用户是否点击了分享按钮
     */
    public int getShareFlag(){
        return shareFlag;
    }

    /**
     * The target is sent as backTarget in the destroy report and stays null if never set.
     */
    public void setBackTarget(String target){
        backTarget = target;
    }

    public int getExtraFlag(){
        return extraFlag;
    }
}
