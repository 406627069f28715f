/*
 * Shows an invite or share web page in a WebView and links it to native features through a
 * JavaScript bridge chosen by mode. launch passes the invite code and mode; onCreate parses them,
 * then builds views, listeners and settings before the first load, because bindViews picks the
 * bridge from navigateType. InviteWebViewClient routes every navigation through openUrl and drives
 * the progress, content and error views from the page-start, finish and error callbacks. In share
 * mode each finished load pushes the invite code and then the fetched invite totals into the page.
 * Coin-claim results arrive through request callbacks and reach toasts via the main-looper handler
 * and onMessage.
 */
package com.cmcm.news_cn.task;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.gags.common.WeakHandler;
import com.cmcm.ad.data.dataProvider.adlogic.util.LocaleInfo;
import com.cmcm.ad.utils.AppUtils;
import com.cmcm.ad.utils.DeviceInfo;
import com.cmcm.download.util.NetworkUtils;
import com.cmcm.ad.webview.BaseWebView;
import com.cmcm.cmnews.commonlibrary.ShareHelper;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.ValuePair;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.InviteInfoRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.SetInviterRequest;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.news_cn.R;
import com.cmcm.stimulate.giftad.MobileInfoUtil;
import com.cmcm.stimulate.turntable.Utils.DeviceInfoUtil;
import com.cmcm.stimulate.turntable.view.view.MareriaProgressBar;
import com.cmcm.stimulate.turntable.view.view.RefreshNotifyView;
import com.telbenex.keyboard.commonutils.AppEnvUtils;
import com.telbenex.keyboard.view.ToastHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URISyntaxException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友<br/>
 */
public class InviteActivity extends Activity implements WeakHandler.MessageListener {

	/**
	 * 邀请/分享好友<br/>
	 */
	public static final String EXTRA_NAVIGATE_URL = "key_extra_navigate_url";
	/**
	 * Carries the invite code; onCreate calls finish when it is missing or empty.
	 */
	public static final String EXTRA_INVITE_CODE = "key_extra_invite_code";
	/**
	 * Values for the mode extra, which launch stores under EXTRA_NAVIGATE_URL; any other value
	 * leaves navigateUrl unchanged and matches neither branch in bindViews.
	 */
	public static final int NAVIGATE_INVITE = 1;
	public static final int NAVIGATE_SHARE = 2;

	private static final String EMPTY = "";
	private static final String INVITE_URL = "https://app.example/h5/read/v1/invite.html";
	private static final String SHARE_URL = "https://app.example/h5/read/v1/share.html";
	/**
	 * Literal tokens replaced in the share-content string resource by weChatShare; they contain no
	 * regular-expression metacharacters, so replaceAll matches them literally.
	 */
	private static final String INVITE_CODE_PLACEHOLDER = "invite_code";
	private static final String SHARE_URL_PLACEHOLDER = "share_url";

	/**
	 * Page state read by onNewIntent and onBackPressed to choose between finishing, reloading, or
	 * default handling; each branch that reloads resets it to STATE_NONE, so the reload happens
	 * once.
	 */
	private static final int STATE_NONE = 0; // 初始状态
	private static final int STATE_FINISH_ON_INTENT = 1; // 在 onNewIntent 中关闭页面
	private static final int STATE_RELOAD_ON_INTENT = 2; // 在 onNewIntent 中重新加载页面
	private static final int STATE_RELOAD_ON_BACK = 3; // onBackPressed 中重新加载页面
	private static final int STATE_FINISH_ON_BACK = 4; // onBackPressed 中关闭页面

	/**
	 * Message.what codes for onMessage: TYPE_INVITE carries an Integer coin amount for the success
	 * toast, and TYPE_SHARE carries a String error text.
	 */
	private static final int TYPE_INVITE = 1;
	private static final int TYPE_SHARE = 2;

	private Context appContext;
	private BaseWebView webView;
	private ImageButton backButton;
	private LinearLayout container;
	private LinearLayout refreshNotifyLayout;
	private RefreshNotifyView refreshNotifyView;
	private MareriaProgressBar progressBar;

	private boolean loadFailed = false;
	private int state = STATE_NONE;
	/**
	 * -1 means no mode was given; parseIntent overwrites it from the intent extra, using the same
	 * default.
	 */
	private int navigateType = -1;
	private String navigateUrl = EMPTY;
	/**
	 * Written by onPageStarted and read by isOnNavigateSite from JavaScript-bridge calls, which
	 * run on a separate bridge thread, hence volatile.
	 */
	private volatile String currentPageUrl = EMPTY;
	private String inviteCode; // 邀请码
	/**
	 * Built on the main looper; InviteCoinCallback posts its results here, and they arrive in
	 * onMessage.
	 */
	private WeakHandler<InviteActivity> handler = new WeakHandler<>(Looper.getMainLooper(), this, this);

	/**
	 * 跳转到邀请/分享好友<br/>
	 */
	public static void launch(Context context, String code, int navigateType) {
		Intent intent = new Intent(context, InviteActivity.class);
		intent.putExtra(EXTRA_INVITE_CODE, code);
		// The mode is stored as an int under EXTRA_NAVIGATE_URL, and parseIntent reads it back
		// with getIntExtra from that same key.
		intent.putExtra(EXTRA_NAVIGATE_URL, navigateType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity itself serves as the context for the WebView and for startActivity in
		// openUrl.
		appContext = this;
		state = STATE_NONE;
		setContentView(R.layout.activity_invite);
		parseIntent(getIntent());
		// A missing mode or empty invite code calls finish; finish only schedules closing, so the
		// rest of onCreate still runs.
		if (navigateType == -1 || TextUtils.isEmpty(inviteCode)) {
			finish();
		}
		// parseIntent must run first: bindViews reads navigateType to pick the bridge and colours,
		// and loadPage reads navigateUrl.
		bindViews();
		setListeners();
		configureWebSettings();
		loadPage();
	}

	/**
	 * 解析intent<br/>
	 */
	private void parseIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		// 1 selects the invite page and 2 the share page; anything else keeps the previous
		// navigateUrl, which is EMPTY on the first call.
		navigateType = intent.getIntExtra(EXTRA_NAVIGATE_URL, -1);
		if (navigateType == NAVIGATE_INVITE) {
			navigateUrl = INVITE_URL;
		} else if (navigateType == NAVIGATE_SHARE) {
			navigateUrl = SHARE_URL;
		}
		inviteCode = intent.getStringExtra(EXTRA_INVITE_CODE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Re-parses before checking state, so a reload uses the URL and code from the new intent;
		// for example, a new intent with mode 2 in STATE_RELOAD_ON_INTENT loads the share page.
		parseIntent(intent);
		if (state == STATE_FINISH_ON_INTENT) {
			finish();
		} else if (state == STATE_RELOAD_ON_INTENT) {
			state = STATE_NONE;
			webView.loadUrl(navigateUrl);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取视图<br/>
	 */
	private void bindViews() {
		backButton = findViewById(R.id.btn_back_main);
		refreshNotifyLayout = findViewById(R.id.news_refresh_notify);
		progressBar = findViewById(R.id.news_refresh_progress);
		refreshNotifyView = findViewById(R.id.refresh_notify_view);
		container = findViewById(R.id.container);
		// The WebView is created in code with the activity context and added to container at the
		// end of this method; releaseWebView later detaches it through container.
		webView = new BaseWebView(appContext);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView titleView = findViewById(R.id.collection_title);
		if (navigateType == NAVIGATE_INVITE) {
			// Both bridges use the same JavaScript name, so the page calls the same webView object
			// in either mode, but only the active mode's methods exist on it.
			webView.addJavascriptInterface(new CoinJsBridge(), "webView");
			backButton.setImageResource(R.drawable.app_back_btn);
			titleView.setTextColor(getResources().getColor(R.color.settings_item_title_color));
		} else if (navigateType == NAVIGATE_SHARE) {
			webView.addJavascriptInterface(new ShareJsBridge(), "webView");
			backButton.setImageResource(R.drawable.title_btn_left_selector);
			titleView.setTextColor(getResources().getColor(R.color.textColorPrimary));
		}
		container.addView(webView);
	}

	/**
	 * 设置监听<br/>
	 */
	private void setListeners() {
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Returning false leaves every key event to the default handling.
				return false;
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The on-screen back button goes through the same state and history logic as the
				// system back key.
				onBackPressed();
			}
		});

		refreshNotifyView.setRefreshBtnText(R.string.data_fail_btn_text);
		refreshNotifyView.changeRefreshBtnStatus(true);
		refreshNotifyView.setOnRefreshClick(new RefreshNotifyView.OnRefreshClick() {
			@Override
			public void onClick() {
				retry();
			}
		});
	}

	/**
	 * 配置webSettings<br/>
	 */
	private void configureWebSettings() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true); // 设置出现缩放工具 是否使用内置的缩放机制
		webSettings.setUseWideViewPort(true); // 扩大比例的缩放 自适应屏幕
		webSettings.setLoadWithOverviewMode(true); // 自适应屏幕
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setBlockNetworkImage(false);

		// Mixed-content mode exists only from API 21, so it is set in a separate method annotated
		// for that level and called behind this check.
		if (Build.VERSION.SDK_INT >= 21) {
			allowMixedContent();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void allowMixedContent() {
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	}

	/**
	 * 加载页面<br/>
	 */
	private void loadPage() {
		if (webView == null) {
			return;
		}
		// Clients are installed before loadUrl so the first navigation already reports to
		// InviteWebViewClient; retry reinstalls them through this method.
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new InviteWebViewClient());
		webView.loadUrl(navigateUrl);
	}

	/**
	 * 释放资源<br/>
	 */
	private void releaseWebView() {
		// Returns early once released, because webView and container are nulled at the end, so a
		// second call does nothing.
		if (webView == null || container == null) {
			return;
		}
		// Stops loading and clears history and cache, detaches the WebView from container,
		// destroys it, and only then drops both references.
		webView.stopLoading();
		webView.clearHistory();
		webView.clearCache(true);
		webView.removeAllViews();
		container.removeAllViews();
		webView.destroy();
		webView = null;
		container = null;
	}

	/**
	 * 刷新界面<br/>
	 */
	private void reloadPage() {
		if (webView == null) {
			return;
		}
		webView.loadUrl(navigateUrl);
	}

	@Override
	public void onBackPressed() {
		// Explicit state is checked first, then WebView history when online; with no network the
		// activity finishes directly instead of going back in history.
		if (state == STATE_FINISH_ON_BACK) {
			finish();
		} else if (state == STATE_RELOAD_ON_BACK) {
			state = STATE_NONE;
			reloadPage();
		} else {
			if (NetworkUtils.isNetworkAvailable(this)) {
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					super.onBackPressed();
				}
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseWebView();
	}

	/**
	 * 打开网页<br/>
	 */
	private void openUrl(WebView webView, Context context, String url) {
		// A null context or empty URL is ignored, yet shouldOverrideUrlLoading still reports the
		// navigation as handled, so the WebView stays on its page.
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = null;
		try {
			// Parsed as an intent URI; adding the browsable category and clearing the component
			// and selector limit resolution to activities that accept browsable links rather than
			// a component named in the URL.
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		if (shouldOpenExternally(intent, url)) { // 判断是否打开其他应用
			PackageManager pm = context.getPackageManager();
			// Launches only when some activity resolves the intent; otherwise nothing happens and
			// the WebView stays where it was.
			if (pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
				appContext.startActivity(intent);
			}
		} else { // 不打开其他应用，使用webview
			// Example: an https link parses to an ACTION_VIEW intent with that data,
			// shouldOpenExternally returns false, and the link loads here.
			webView.loadUrl(url);
			state = STATE_NONE;
		}
	}

	/**
	 * 是否打开其他应用(external)<br/>
	 */
	private boolean shouldOpenExternally(Intent intent, String url) {
		// Returns true only when the intent has data and is not mms, rtsp, or a VIEW of file, ftp,
		// http or https; for instance, a tel: link yields true and a plain https link yields
		// false.
		if (intent == null || intent.getDataString() == null) {
			return false;
		}
		if (intent.getDataString().startsWith("mms://")) {
			return false;
		}
		if (intent.getDataString().startsWith("rtsp://")) {
			return false;
		}
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			if ((url.startsWith("file://")) || (url.startsWith("ftp://"))) {
				return false;
			}
		}
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			if ((url.startsWith("http://")) || (url.startsWith("https://"))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onMessage(Message msg) {
		final int what = msg.what;
		switch (what) {
			case TYPE_INVITE: // 领取金币成功
				// The message code decides the payload type: this unboxes the Integer posted by
				// InviteCoinCallback.onSuccess, so the two codes must not be swapped.
				int coinMount = (Integer) msg.obj;
				ToastHelper.showToast(getString(R.string.invite_get_coin_success_toast, coinMount), 3000);
				break;
			case TYPE_SHARE: // 错误提示
				String toastText = (String) msg.obj;
				ToastHelper.showToast(toastText, 3000);
				break;
		}
	}

	/**
	 * 网页加载完成后的回调<br/>
	 */
	protected void onPageLoadFinished() {
		// Connectivity is checked first; with no network, showNetworkError sets loadFailed, so the
		// container is hidden below.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showNetworkError();
		}
		if (container == null) {
			return;
		}
		if (loadFailed) {
			container.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.VISIBLE);
		}
		// Reset after use so the next load starts clean; onReceivedError sets it again if that
		// load fails.
		loadFailed = false;
		showProgress(false);

		// In share mode the page gets the invite code first, then the totals once
		// InviteInfoRequest answers; this runs after every finished load, including later pages
		// and reloads.
		if (navigateType == NAVIGATE_SHARE) {
			notifyInviteCode(inviteCode);
			requestInviteInfo();
		}
	}

	/**
	 * 网络连接失败后重试<br/>
	 */
	public void retry() {
		// Shows progress before loadPage; onPageStarted then hides the error layout, and
		// onPageLoadFinished or onReceivedError ends the progress.
		showProgress(true);
		loadPage();
	}

	/**
	 * 显示网络错误<br/>
	 */
	private void showNetworkError() {
		loadFailed = true;
		showProgress(false);
		showRefreshNotify(true);
		refreshNotifyView.setRefreshText(getString(R.string.cm_net_error_text));
		refreshNotifyView.setRefreshImage(R.drawable.cm_calendar_net_error_icon);
		refreshNotifyView.setRefreshBtnText(getString(R.string.data_fail_btn_text));
	}

	/**
	 * 显示进度条<br/>
	 */
	private void showProgress(boolean show) {
		if (show) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.start();
		} else {
			progressBar.setVisibility(View.GONE);
			progressBar.stop();
		}
	}

	/**
	 * 显示加载刷新<br/>
	 */
	private void showRefreshNotify(boolean show) {
		if (show) {
			refreshNotifyLayout.setVisibility(View.VISIBLE);
		} else {
			refreshNotifyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求用户累计邀请的人数和赚得的金币数<br/>
	 */
	private void requestInviteInfo() {
		InviteInfoRequest request = new InviteInfoRequest();
		request.setCallback(new InviteInfoCallback());
		// The result arrives in InviteInfoCallback, which passes both counts to
		// notifyInviterAndCoin; errors are ignored.
		request.request(this);
	}

	/**
	 * 通知H5，邀请码<br/>
	 */
	private void notifyInviteCode(String code) {
		if (webView == null) {
			return;
		}
		// Runs the page function getInviteCode by loading a javascript: URL with the code inserted
		// into the script text.
		webView.loadUrl("javascript:getInviteCode(" + code + ")");
	}

	/**
	 * 通知H5，好友累计人数和金币数<br/>
	 */
	private void notifyInviterAndCoin(int inviterCount, int coinCount) {
		// Example: 3 invites and 150 coins produce getInviterAndCoin({"people":3,"coin":150}).
		JSONObject mountObj = new JSONObject();
		try {
			mountObj.put("people", inviterCount);
			mountObj.put("coin", coinCount);
			if (webView == null) {
				return;
			}
			webView.loadUrl("javascript:getInviterAndCoin(" + mountObj.toString() + ")");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构造上报数据<br/>
	 * @return JSON数据
	 */
	private String buildReportData() {
		// Collects account, device, network and locale fields into one JSON string for the
		// bridge's getReportData; any exception stops the filling, and the fields put so far are
		// still returned.
		LocaleInfo info = AppUtils.getLocaleInfo(this);
		JSONObject jsonObj = new JSONObject();
		try {
			String accountId = EMPTY;
			UserInfoBean bean = AccountStorage.getInstance(this).getUserInfo();
			if (bean != null) {
				accountId = bean.getAccountId();
			}
			jsonObj.put("xaid", AppUtils.getAndroidId(this));
			jsonObj.put("uid", accountId);
			jsonObj.put("uuid", AppEnvUtils.getDeviceId(this));
			jsonObj.put("buildid", AppInfoHelper.getUserId());
			jsonObj.put("version", AppEnvUtils.getVersionCode());

			jsonObj.put("cn", DeviceInfoUtil.getCn());
			jsonObj.put("cn2", DeviceInfoUtil.getCn2());
			jsonObj.put("mcc", (short) DeviceInfo.getMccValue());
			jsonObj.put("mnc", (byte) DeviceInfo.getMncValue());
			jsonObj.put("osver", Build.VERSION.RELEASE);
			// Formatted with Locale.US so the output does not vary with the device locale, e.g.
			// language zh and country CN give zh_CN.
			jsonObj.put("lang", String.format(Locale.US, "%s_%s", info.getLanguage(), info.getCountry()));
			jsonObj.put("mac", AppEnvUtils.getMacAddressCompact(InviteActivity.this));
			jsonObj.put("brand", Build.BRAND);
			jsonObj.put("model", Build.MODEL);
			jsonObj.put("serial", MobileInfoUtil.getSerialNumber());
			jsonObj.put("rom_type", Build.MANUFACTURER);
			jsonObj.put("root", String.valueOf(DeviceInfo.isRooted()));
			jsonObj.put("network", DeviceInfoUtil.getNetwork(getBaseContext()));
			jsonObj.put("rom_version", DeviceInfoUtil.getRomVersion());
			jsonObj.put("uptime", System.currentTimeMillis());
			// parseInt throws on a non-numeric install date; the catch then skips this field and
			// the remaining resolution and screensize fields.
			jsonObj.put("installtime", Integer.parseInt(DeviceInfoUtil.getInstallDate(getBaseContext())));
			jsonObj.put("resolution", 0);
			jsonObj.put("screensize", DeviceInfoUtil.getScreenSize(getBaseContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	/**
	 * 当前页面是否为邀请/分享页面所在站点<br/>
	 */
	private boolean isOnNavigateSite() {
		// Compares scheme and host case-insensitively between the last started page and
		// navigateUrl: a different path on the same scheme and host matches, while a different
		// host or http instead of https does not, and a null expected host or scheme gives false.
		Uri current = Uri.parse(currentPageUrl == null ? EMPTY : currentPageUrl);
		Uri expected = Uri.parse(navigateUrl == null ? EMPTY : navigateUrl);
		String expectedHost = expected.getHost();
		String expectedScheme = expected.getScheme();
		return expectedHost != null && expectedScheme != null
				&& expectedScheme.equalsIgnoreCase(current.getScheme())
				&& expectedHost.equalsIgnoreCase(current.getHost());
	}

	/**
	 * 用户累计邀请的人数和赚的的金币数回调<br/>
	 */
	private class InviteInfoCallback implements BaseTaskRequest.ResultCallback<ValuePair> {
		@Override
		public void onSuccess(ValuePair pair) {
			if (pair == null) {
				return;
			}
			notifyInviterAndCoin(pair.getFirstValue(), pair.getSecondValue());
		}

		@Override
		public void onError(int code, String msg) {
		}
	}

	/**
	 * 输入好友邀请码后，给好友与自己加金币的回调<br/>
	 */
	private class InviteCoinCallback implements BaseTaskRequest.ResultCallback<Integer> {
		@Override
		public void onSuccess(Integer coinCount) {
			if (webView != null) {
				webView.loadUrl("javascript:infocgetSucc()");
			}
			Message msg = Message.obtain();
			msg.what = TYPE_INVITE;
			msg.obj = coinCount;
			handler.sendMessage(msg);
		}

		@Override
		public void onError(int code, String err) {
			String toastText = err;
			// Error code -100001 gets its own page callback and a fixed toast string; every other
			// code calls infocgetErr2 and shows the message err as given.
			if (code == -100001) {
				if (webView != null) {
					webView.loadUrl("javascript:infocgetErr1()");
				}
				toastText = getString(R.string.invite_get_coin_error_toast);
			} else {
				if (webView != null) {
					webView.loadUrl("javascript:infocgetErr2()");
				}
			}
			Message msg = Message.obtain();
			msg.what = TYPE_SHARE;
			msg.obj = toastText;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 好友邀请逻辑<br/>
	 */
	private class CoinJsBridge {
		@JavascriptInterface
		public void getGoldCoin(String code) {
			// An empty code from the page only shows a hint toast; otherwise SetInviterRequest is
			// sent with the user's own inviteCode and the entered code, and InviteCoinCallback
			// handles the outcome.
			if (TextUtils.isEmpty(code)) {
				ToastHelper.showToast(R.string.invite_check_invite_code_toast, 3000);
			} else {
				SetInviterRequest request = new SetInviterRequest();
				request.setCallback(new InviteCoinCallback());
				request.request(InviteActivity.this, inviteCode, code);
			}
		}

		@JavascriptInterface
		public String getReportData() {
			// Report data is returned only while the WebView is on navigateUrl's scheme and host;
			// on any other page the bridge answers with EMPTY.
			if (!isOnNavigateSite()) {
				return EMPTY;
			}
			return buildReportData();
		}
	}

	/**
	 * 好友分享逻辑<br/>
	 */
	private class ShareJsBridge {
		@JavascriptInterface
		public void weChatShare(String url) {
			// Fills the share text by replacing the two placeholder tokens with the invite code
			// and the URL the page passed in.
			String content = getResources().getString(R.string.invite_share_content).replaceAll(INVITE_CODE_PLACEHOLDER, inviteCode).replaceAll(SHARE_URL_PLACEHOLDER, url);
			ShareHelper.shareWithCallback(InviteActivity.this, content, new UMShareListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {

				}

				@Override
				public void onResult(SHARE_MEDIA platform) {
					ToastHelper.showToast(R.string.invite_share_success, 3000);
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable throwable) {
					ToastHelper.showToast(R.string.invite_share_failed, 3000);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {

				}
			});
		}

		@JavascriptInterface
		public void copyInviteCode(String code) {
			if (TextUtils.isEmpty(code)) {
				return;
			}
			ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			manager.setText(code);
			ToastHelper.showToast(R.string.invite_copy_code_toast, 3000);
		}

		@JavascriptInterface
		public String getReportData() {
			if (!isOnNavigateSite()) {
				return EMPTY;
			}
			return buildReportData();
		}
	}

	/**
	 * 默认的WebViewClient<br/>
	 */
	protected class InviteWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			openUrl(view, InviteActivity.this, url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			onPageLoadFinished();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recorded before the container check, so isOnNavigateSite sees the latest page even
			// after release.
			currentPageUrl = url == null ? EMPTY : url;
			if (container == null) {
				return;
			}
			// Content stays hidden while loading; onPageLoadFinished shows it again unless the
			// load failed.
			container.setVisibility(View.GONE);
			showProgress(true);
			showRefreshNotify(false);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// This overload is only called from API 23. Subresource failures are ignored; only a
			// main-frame error swaps the page for the error layout, picking a data-failure or
			// network-error message by current connectivity.
			if (request != null && !request.isForMainFrame()) {
				return;
			}
			loadFailed = true;
			showProgress(false);
			showRefreshNotify(true);
			if (NetworkUtils.isNetworkAvailable(InviteActivity.this)) {
				refreshNotifyView.setRefreshText(R.string.alipay_activity_empty);
				refreshNotifyView.setRefreshImage(R.drawable.cm_calendar_data_fail_icon);
			} else {
				refreshNotifyView.setRefreshText(R.string.cm_net_error_text);
				refreshNotifyView.setRefreshImage(R.drawable.cm_calendar_net_error_icon);
			}
		}
	}
}
