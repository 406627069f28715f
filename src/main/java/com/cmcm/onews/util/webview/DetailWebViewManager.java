/*
 * Builds and drives the article-detail WebView: a lazily created singleton makes a DetailWebview
 * held in a static field, loads a bundled HTML template into it while hidden, and shows it once
 * the page finishes. The page calls back through JsBridge, registered as "news"; those calls, plus
 * load progress, finished loads, link clicks and scroll direction, are forwarded as EventPoster
 * events or action reports. Every callback reads the static webView, so each getWebView call
 * redirects all of them to the newest view.
 */
package com.cmcm.onews.util.webview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.onews.config.BaseConfig;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.report2.DetailActionReport;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.ui.DetailWebview;
import com.cmcm.onews.ui.NewsOnePageDetailActivity;
import com.cmcm.onews.util.share.ShareHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailWebViewManager {
	
	/**
	 * Shared by the bridge, the clients and the touch listener; replaced on every createWebView.
	 */
	static DetailWebview webView;
	private static JsBridge jsBridge;//JS接口辅类
	private final String templateName = "onews__template";//webview加载模板名
	private static DetailWebViewManager instance;

	public static final String USER_AGENT_SUFFIX = "Liebao";
	public static final int TYPE_ORIGINAL = 2;
	public static final int TYPE_SHARE = 4;

	private DetailWebViewManager() {}

	/**
	 * 创建并返回详情webview
	 */
	public DetailWebview getWebView(Context context) {
		// Builds a fresh view on each call rather than reusing the previous one; a null context
		// falls back to the SDK application context.
		createWebView(context);
		return webView;
	}

	/**
	 * Creates the single instance lazily, checking again under the class lock so concurrent first
	 * calls create only one.
	 */
	public static DetailWebViewManager getInstance() {
		if(instance == null) {
			synchronized (DetailWebViewManager.class) {
				if(instance == null)	instance = new DetailWebViewManager();
			}
		}
		return instance;
	}

	/**
	 * 清空出内容区
	 */
	public void clearContent() {
		if(webView == null)
			return;
		
		// Resetting the touch state lets the next scroll post an event again before the template's
		// cleanContent function is run in the page.
		resetTouchState();
		webView.setNeedReSetTitle(true);
		webView.loadUrl("javascript:cleanContent()");
	}
	
	/**
	 * 初始化创建加载模板，并将其隐藏
	 */
	private void createWebView(Context context) {
		
		if(context == null)	context = ONewsSdk.INSTANCE.getAppContext();
		webView = new DetailWebview(context, null);
		webView.setWebViewClient(new DetailWebViewClient());
		jsBridge = new JsBridge();
		// Added before loadUrl because injected interfaces only appear in pages loaded after
		// registration.
		webView.addJavascriptInterface(jsBridge, "news");
		configureSettings();
		initChromeClient();
		initTouchListener();
		webView.loadUrl(getTemplateUrl());
		// The view stays hidden and not ready until DetailWebViewClient.onPageFinished flips both.
		webView.setPageReady(false);
		webView.setVisibility(View.INVISIBLE);
	}

	private void configureSettings() {
		WebSettings settings = webView.getSettings();
		if(settings != null) {
			
			settings.setUserAgentString(settings.getUserAgentString() + " " + USER_AGENT_SUFFIX);

			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(true);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			settings.setDefaultTextEncodingName("UTF-8");
			settings.setUseWideViewPort(true);
			settings.setDomStorageEnabled(true);// localstorage

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				settings.setAllowUniversalAccessFromFileURLs(false);
			}

			// Keeps the pinch zoom enabled above while hiding the on-screen zoom buttons, an API
			// available from Honeycomb.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				settings.setDisplayZoomControls(false);
			}
		}
	}

	private void initChromeClient() {
		ChromeClientBase webchromeClient = new ChromeClientBase() {
			@Override
			public boolean onJsAlert(final WebView view, final String url,
					final String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				
				// Reports the shared static view's URL, not that of the view passed in.
				EventPoster.postWebViewLoadProgress(webView.getUrl(), newProgress);
			}
		};
		webView.setWebChromeClient(webchromeClient);
	}
	
	private void initTouchListener() {
		DetailWebview.TouchListener listener = new DetailWebview.TouchListener() {

			@Override
			public void onSwipeLeft() {
			}

			@Override
			public void onSwipeRight() {
			}

			@Override
			public void onScrolledDown() {

				// Only a change of direction posts an event: 1 on the first downward scroll and 2
				// on the first upward one; repeats in the same direction are ignored until the
				// direction changes or resetTouchState runs.
				if (STATE_ACTIVE != touchState ) {
					EventPoster.postWebViewScroll(1);
					touchState = STATE_ACTIVE;
				}
			}

			@Override
			public void onScrolledUp() {
				if (STATE_INACTIVE != touchState ) {
					EventPoster.postWebViewScroll(2);
					touchState = STATE_INACTIVE;
				}
			}

			@Override
			public void onTouchMove() {
				 
			}

			@Override
			public void onPageEnd() {
			}
		};		
		webView.setOnDetailWebviewTouchListener(listener);
	}
	
	public String getTemplateUrl() {
		return String.format("file:///android_asset/%s", templateName+".html");
	}
	
	public void resetTouchState() {
		this.touchState = STATE_IDLE;
	}
	
	/**
	 * JS接口辅助类
	 */
	public final class JsBridge extends BaseConfig {

		/**
		 * 通过Volley加载图片,默认不缓存
		 */
		@JavascriptInterface
		public void setImgbyVolley(final String imgSrc, final String callBackDom) {
			SdkLog.log("[Js : setImgbyVolley] imgSrc : " + imgSrc + " - callBackDom : " + callBackDom);
			EventPoster.postWebViewSetImage("htt" + imgSrc, callBackDom, false);
		}
		
		/**
		 * 通过Volley缓存加载图片
		 */
		@JavascriptInterface
		public void setImgbyVolleyCache(final String imgSrc, final String callBackDom) {
			SdkLog.log("[Js : setCacheImgbyVolley] imgSrc : " + imgSrc + " - callBackDom : " + callBackDom);
			EventPoster.postWebViewSetImage("htt" + imgSrc, callBackDom, true);
		}

		@JavascriptInterface
		public String getArticle(){
			SdkLog.log("[JavascriptInterface - getArticle] : " + webView.getArticle() + "[article end]");
			
			// The page receives the article with every img src rewritten by fixImageUrls.
			return fixImageUrls(webView.getArticle());
		}

		@JavascriptInterface
		public void shareNewsby(final String soicalApp) {
			// Reports a share only when the news has a content id; the share URL is passed as the
			// body, with no image.
			if(null != webView.getONews().getContentId()) {
				reportAction(TYPE_SHARE, webView.getONews().getContentId());
			}
			NewsOnePageDetailActivity.detailPageVisible = true;
			ShareHelper.shareVia(ONewsSdk.INSTANCE.getAppContext(), soicalApp, webView.getONews().getTitle(), webView.getShareUrl(), "");
		}

		@JavascriptInterface
		public void openOriginal() {
			// Reports TYPE_ORIGINAL only when a content id exists, then posts a load of the
			// original article URL.
			if(null != webView.getONews().getContentId()) {
				reportAction(TYPE_ORIGINAL, webView.getONews().getContentId());
			}
			SdkLog.log("[JavascriptInterface - openOriginal] : " + webView.getOrignalNewsUrl() + "[Url end]");
			NewsOnePageDetailActivity.detailPageVisible = true;
			EventPoster.postLoadUrl(webView.getOrignalNewsUrl());
		}

		@JavascriptInterface
		public void goRelatedNews(final String contentId) {
			SdkLog.log("[JavascriptInterface - goRelatedNews] : " + contentId + "[end]");
			EventPoster.postWebViewStartRelatedNews(contentId);
		}

		@JavascriptInterface
		public void setWebViewHeight(int height) {
			SdkLog.log("[JavascriptInterface - setWebViewHeight] : " + height + "[end]");
			final int height_ = height;
			
			EventPoster.postSetWebViewHeight(height_);
		}

	}
	
	public static void reportAction(int actionType, String contentId) {
		DetailActionReport action = new DetailActionReport();
		action.setAction(actionType);
		action.setNewsId(contentId);
		action.report();
	}
	
	public String fixImageUrls(String content) {
		// Group 2 captures the quoted src value of each img tag, matched case-insensitively.
		Pattern pattern = Pattern.compile("<img\\s*([^>]*)\\s*src=['\"](.*?)['\"]\\s*([^>]*)>", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(content);
		// The matcher scans the original string, so replacements made in content do not disturb
		// later matches.
		while(matcher.find()) {
			String src = matcher.group(2);
			String result = "";
			if(src.startsWith("htt")) {
				int start = src.indexOf("htt") + 3;
				result = src.substring(start);
			}
			// src is replaced literally, it may contain regex characters such as '?'
			content = content.replace(src, result);
		}
		
		return content;
	}
	
	class DetailWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every navigation the page requests is handed to the host as an open-browser event
			// and blocked in this view by returning true.
			EventPoster.postOpenBrowser(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			SdkLog.log("[onPageFinished]");
			
			// Shows the view and marks it ready only after the template finishes, then announces
			// the finished URL.
			webView.setVisibility(View.VISIBLE);
			webView.setPageReady(true);
			EventPoster.postWebViewLoadFinish(url);
		}
	}
	
	/**
	 * 详情页WebChromeClient基类
	 */
	class ChromeClientBase extends WebChromeClient {
		public void onViewCreated(WebView webView) {};		
	}

	/**
	 * 详情webview当前滑动状态
	 */
	final int STATE_IDLE = 0;
	final int STATE_ACTIVE = 1;
	final int STATE_INACTIVE = -1;
	/**
	 * Holds the last scroll direction posted: STATE_ACTIVE after a downward scroll, STATE_INACTIVE
	 * after an upward one, STATE_IDLE after a reset.
	 */
	int touchState = STATE_IDLE;

	private boolean hasSocialApp = false;
	
	private void checkSocialApps() {
		try {
			final long startTime = System.currentTimeMillis();
			// Each checkSocialButton call sits to the left of ||, so all five checks run and each
			// missing app's button is removed; if none is installed, the whole share block is
			// removed as well.
			hasSocialApp = checkSocialButton("icon-share-facebook", "com.facebook.katana");
			hasSocialApp = checkSocialButton("icon-share-twitter", "com.twitter.android") || hasSocialApp;
			hasSocialApp = checkSocialButton("icon-share-google", "com.google.android.apps.plus") || hasSocialApp;
			hasSocialApp = checkSocialButton("icon-share-hikemesseger", "com.bsb.hike") || hasSocialApp;
			hasSocialApp = checkSocialButton("icon-share-whatsapp", "com.whatsapp") || hasSocialApp;
			final long endTime = System.currentTimeMillis();
			SdkLog.log("[checkSoicalApp] use time : " + (endTime - startTime));
			if (!hasSocialApp) {
				SdkLog.log("[setSocialBtn] delete social div");	
				webView.loadUrl("javascript:deleteUnuseSocialAppBtn('share')");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean checkSocialButton(String divId, String packageName) {
		
		boolean result = isPackageInstalled(ONewsSdk.INSTANCE.getAppContext(), packageName);
		if (!result) {
			SdkLog.log("[setSocialBtn] deleteUnuseSocialAppBtn");	
			webView.loadUrl("javascript:deleteUnuseSocialAppBtn('" + divId
					+ "')");
		}

		return result;
	}
	
	boolean isPackageInstalled(Context context, String packageName) {
		if (context == null || packageName == null)
			return false;
		boolean ret;
		try {
			// getPackageInfo throws when the package is absent, and the catch turns that into
			// false.
			context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_GIDS);
			ret = true;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
}
