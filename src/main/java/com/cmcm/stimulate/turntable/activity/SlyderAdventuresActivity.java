/*
 * Hosts a web-based turntable page inside the wrapper web view activity and lets the page trigger
 * ads, login and data queries through an injected JavaScript bridge. When the page asks for an ad,
 * a remotely configured switch chooses between a plain interstitial and a rotation in which
 * full-screen video ads alternate with interstitials according to a counter. Full-screen videos
 * are preloaded at setup and again after each one closes. Interstitials are preloaded on every
 * resume and after a failure. A system-event receiver registered at setup tracks how long the user
 * stays and is unregistered on destroy. A login the page asks for is finished on the next resume,
 * either by awarding points in the page or by reloading it.
 */
package com.cmcm.stimulate.turntable.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.util.LocaleInfo;
import com.cmcm.ad.fullscreen.api.AdInfo;
import com.cmcm.ad.fullscreen.api.FullScreenAdListener;
import com.cmcm.ad.fullscreen.api.FullScreenAdLoadListener;
import com.cmcm.ad.utils.AppUtils;
import com.cmcm.ad.utils.DeviceInfo;
import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.stimulate.ReportSystemReceiver;
import com.cmcm.stimulate.giftad.AppChannel;
import com.cmcm.stimulate.giftad.MobileInfoUtil;
import com.cmcm.stimulate.turntable.Utils.AppInfoUtil;
import com.cmcm.stimulate.turntable.Utils.DeviceInfoUtil;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdHelper;
import com.cmcm.stimulate.turntable.report.cmnewscn_tast_wheel_ad_display;
import com.cmcm.stimulate.video.NetWarnDialog;
import com.google.gson.JsonObject;
import com.telbenex.common.http.network.NetworkState;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.util.Locale;

import org.json.JSONObject;

public class SlyderAdventuresActivity extends WrapperWebviewActivity implements InterstitialAdHelper.AdFailListener {
    public static final String CM_TURNTABLE_KEY_AD_SHOW = "show";
    public static final String CM_TURNTABLE_KEY_AD_SECTION = "cm_cn_turntable_tableplaque";
    public static final int TURNTABLE_FROM = 109;
    public static final int FUCTION_TYPE_BUSINESS = 1;
    /**
     * Compared against the remote wheel video switch; only this value routes ad requests through
     * the full-screen rotation.
     */
    private static final String FULLSCREEN_SWITCH = "1";
    /**
     * Configured load modes: with "1" a video ad is shown as soon as it loads, with "2" only once
     * it is cached; with any other value neither callback shows it.
     */
    private static final String FULLSCREEN_LOAD = "1";
    private static final String FULLSCREEN_CACHE = "2";
    private static final String FULLSCREEN_MOBILE_NETWORK = "1";

    private static final byte LANDING_FROM = 35;
    private static final String TASK_CONF_ID = "12";
    private static final String BUSSINESS_ID = "280663289";

    private static final String FULLSCREEN_POSTID = "3527117";
    private static final String TURNTABLE_POSTID = "3527103";

    /**
     * Cached "height*width" string, filled lazily by getResolution and shared by all instances.
     */
    private static String mResolution;

    /**
     * Set by the static launcher before the activity starts and returned to the page as
     * task_conf_id; being static, the latest launch wins.
     */
    private static String taskId = "";
    /**
     * True once the page has requested an ad; while true, onStart leaves the receiver's start time
     * alone. Only onDestroy clears it.
     */
    public static boolean isShowAd = false;

    /**
     * Set when the page calls gotoLogin, then consumed and cleared by the next onResume.
     */
    boolean login = false;

    private ReportSystemReceiver mReportSystemReceiver = null;

    /**
     * Position in the video/interstitial rotation used by showFullScreen; zero means the next
     * request goes straight to a video.
     */
    private int showCount = 0;

    @Override
    public  void initJsInternal() {
        super.initJsInternal();

        // Preloading starts here so a video can already be ready when the page first asks for one.
        preFullScreenAd();
        InterstitialAdHelper.getInstance().setAdFailListener(this);
        getIntent().getStringExtra("task_id");
        // Exposes the inner bridge class to page scripts; only its methods annotated with
        // JavascriptInterface are callable from the page.
        mWebView.addJavascriptInterface(new JSSlyderAdventures(this), "cm_web_app");

        // 注册监听home键
        mReportSystemReceiver = new ReportSystemReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered here and unregistered only in onDestroy, so the receiver lives for the whole
        // activity.
        registerReceiver(mReportSystemReceiver, intentFilter);
    }

    @Override
    public void failAd() {
        preLoadInstertitialAd();
        if (mWebView != null) {
            try {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:" + "tryAgain()");
                    }
                });
            } catch (Exception wx) {

            }
        }
    }

    // 显示全屏
    public void showFullScreen() {
        // Posted to the UI thread because this is reached from a JavaScript bridge call, which
        // arrives on a background thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int videoInterval = AppConfig.getInstance().getWheelAdVideoInterval();
                String mobilePrompt = AppConfig.getInstance().getWheelAdMobilePrompt();

                // With videoInterval 3, calls go: count 0 shows a video (count becomes 1), counts
                // 1, 2 and 3 show interstitials (count rises to 4), and count 4 shows a video
                // again. That gives one video, then three interstitials. With an interval of 0,
                // every call shows a video.
                if (showCount > 0 && showCount <= videoInterval) {
                    UIInterstitialActivity.showInterstitialActivity(109, false, 0L, 1);
                }

                // 次数超限或首次直接点击显示广告时
                if (showCount > videoInterval || showCount == 0) {
                        // On Wi-Fi the counter is set to 1 and the method returns early, skipping
                        // the increment below.
                        if (isWifiNet()) {
                            showFullScreenVideoAd(FULLSCREEN_POSTID,false);
                            showCount = 1;
                            return;
                        } else {
                            //判断是否提示用户
                            if (mobilePrompt.equals("1")) {
                                showNetDialog(SlyderAdventuresActivity.this);
                            } else {
                                showFullScreenVideoAd(FULLSCREEN_POSTID, false);
                            }
                            // Off Wi-Fi the counter is zeroed but then falls through to the
                            // increment, so it also ends at 1, whether the user later confirms the
                            // dialog or cancels it.
                            showCount = 0;
                    }
                }
                showCount ++;
            }
        });
    }

    private boolean isWifiNet() {
        return NetworkState.isWifi();
    }

    private boolean isHaveNet() {
        return NetworkState.isConnected();
    }


    // 显示全屏广告
    public void showFullScreenVideoAd(String posId,boolean flag) {
        //预加载成功进行显示
        if (ServiceLocator.getAdTaskRunner().isAdReady(posId,false)) {
            // The flag argument is not used. The listener shows the ad from either the load
            // callback or the cached callback, depending on which one the remote load mode names.
            ServiceLocator.getAdTaskRunner().loadAd(posId, 1,
                    new FullScreenAdLoadListener() {
                        @Override
                        public void onError(int errorCode, String message) {
                            // Load errors are reported with action 4 and ad type 2, the same event
                            // used by the not-ready and show-error paths, then fall back to an
                            // interstitial.
                            new cmnewscn_tast_wheel_ad_display().setAction((byte) 4).setAdType((byte) 2).syncReport();
                            UIInterstitialActivity.showInterstitialActivity(109, false, 0L, 1);
                        }
                        @Override
                        public void onFullScreenVideoAdLoad(AdInfo adInfo) {
                            if (AppConfig.getInstance().getWheelAdVideoLoad().equals(FULLSCREEN_LOAD)) {
                                showFullScreenVideoAd(adInfo);
                            }
                        }

                        @Override
                        public void onFullScreenVideoAdCached(AdInfo adInfo) {
                            if (AppConfig.getInstance().getWheelAdVideoLoad().equals(FULLSCREEN_CACHE)) {
                                showFullScreenVideoAd(adInfo);
                            }
                        }
                    });
        } else {
            // When no video is ready, the request is reported like a failure and an interstitial
            // is shown instead, so the page request still yields an ad.
            new cmnewscn_tast_wheel_ad_display().setAction((byte) 4).setAdType((byte) 2).syncReport();
            UIInterstitialActivity.showInterstitialActivity(109, false, 0L, 1);
        }
    }

    protected void showFullScreenVideoAd(AdInfo adInfo) {
        // The close callback preloads the next full-screen video, keeping the rotation supplied;
        // display errors fall back to an interstitial just as load errors do.
        ServiceLocator.getAdTaskRunner().showAd(SlyderAdventuresActivity.this, adInfo,
                new FullScreenAdListener() {
                    public void onAdShow() {
                        new cmnewscn_tast_wheel_ad_display().setAction((byte) 3).setAdType((byte) 2).syncReport();
                    }
                    public void onAdClose() {
                        preFullScreenAd();
                    }

                    public void onVideoComplete() {
                    }

                    public void onAdVideoBarClick() {
                        new cmnewscn_tast_wheel_ad_display().setAction((byte) 5).setAdType((byte) 2).syncReport();
                    }

                    public void onSkippedVideo() {
                    }
                    public void onAdError(int code, String message) {
                        new cmnewscn_tast_wheel_ad_display().setAction((byte) 4).setAdType((byte) 2).syncReport();
                        UIInterstitialActivity.showInterstitialActivity(109, false, 0L, 1);
                    }
                }, null);
    }

    //加载全屏视频
    protected void loadFullScreenVideoAd(String posId) {
        // The listener ignores every result; the outcome is only observed later through isAdReady
        // in showFullScreenVideoAd.
        ServiceLocator.getAdTaskRunner().preloadAd(posId, 1, new FullScreenAdLoadListener() {
            @Override
            public void onError(int errorCode, String message) {
            }
            @Override
            public void onFullScreenVideoAdLoad(AdInfo adInfo) {
            }

            @Override
            public void onFullScreenVideoAdCached(AdInfo adInfo) {
            }
        });
    }

    private void preLoadInstertitialAd() {
        // Returns without preloading when no ad SDK is available, so onResume and failAd can call
        // this unconditionally.
        if (ServiceLocator.getAdSdk() == null) {
            return;
        }
        ServiceLocator.getAdSdk().startPreload(TURNTABLE_POSTID, null);
    }

    public void preFullScreenAd() {
        try {
            // Posted to the UI thread so ad callbacks and setup can both call it; any exception
            // while posting is only logged.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadFullScreenVideoAd(FULLSCREEN_POSTID);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tryAgain() {
        // Unlike failAd, this calls loadUrl directly, so it must be called from the UI thread.
        if (mWebView != null) {
            mWebView.loadUrl("javascript:" + "tryAgain()");
        }
    }

    public static void startSlyderAdventuresActivity(String url, String tid) {
        // The task id is kept in a static field, not the intent, and read back by the bridge.
        taskId = tid;
        Intent intent = new Intent(ServiceLocator.getAdSdk().getHostInfo().getContext(), SlyderAdventuresActivity.class);
        // NEW_TASK is needed because the activity is started from the host application context,
        // not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finance_navigate_url", url);
        ServiceLocator.getAdSdk().getHostInfo().getContext().startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        preLoadInstertitialAd();

        // Runs only after the page has called gotoLogin: a completed login lets the page add
        // points, otherwise the page is reloaded through refresh(). The flag is cleared either
        // way, so this happens once per request.
        if (login) {
            if(isLogin()) {
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:" + "addPoints()");
                }
                login = false;
            } else {
                refresh();
                login = false;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The stay-time clock restarts on each start, except after the page has requested an ad,
        // so returning from an ad does not reset it.
        if (!isShowAd) {
            long currentTime = System.currentTimeMillis();
            if (mReportSystemReceiver != null) {
                mReportSystemReceiver.setStartTime(currentTime);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Builds a JSON string of account, app, channel, locale, network and device identifiers for
     * the page. All puts share one try block, so the first exception, such as a non-numeric
     * install date in parseInt, stops filling and the fields gathered so far are returned.
     */
    private String getReportDatas() {
        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        LocaleInfo localeInfo = AppUtils.getLocaleInfo(context);

        JSONObject dataJsonObject = new JSONObject();

            try {
                // uid stays empty when no user info is stored.
                String uid = "";
                UserInfoBean info = AccountStorage.getInstance(context).getUserInfo();
                if (info != null) {
                    uid = info.getAccountId();
                }
                dataJsonObject.put("xaid", AppUtils.getAndroidId(context));
                dataJsonObject.put("uid", uid);
                dataJsonObject.put("uuid", AppEnvUtils.getDeviceId(context));
                dataJsonObject.put("buildid", AppInfoHelper.getUserId());
                dataJsonObject.put("version", AppEnvUtils.getVersionCode());
                dataJsonObject.put("cn", AppChannel.getChannel(context));
                dataJsonObject.put("cn2", AppChannel.getChannel2(context));
                dataJsonObject.put("mcc", (short) DeviceInfo.getMccValue());
                dataJsonObject.put("mnc", (byte) DeviceInfo.getMncValue());
                dataJsonObject.put("osver", Build.VERSION.RELEASE);
                // Locale.US keeps the format independent of the device locale; for example,
                // language zh and country CN give zh_CN.
                dataJsonObject.put("lang", String.format(Locale.US, "%s_%s", localeInfo.getLanguage(), localeInfo.getCountry()));
                dataJsonObject.put("mac", AppEnvUtils.getMacAddressCompact(this));
                dataJsonObject.put("brand", Build.BRAND);
                dataJsonObject.put("model", Build.MODEL);

                dataJsonObject.put("serial", MobileInfoUtil.getSerialNumber());
                dataJsonObject.put("rom_type", Build.MANUFACTURER);
                dataJsonObject.put("root", String.valueOf(DeviceInfo.isRooted()));
                dataJsonObject.put("network", DeviceInfoUtil.getNetwork(getBaseContext()));
                dataJsonObject.put("rom_version", DeviceInfoUtil.getRomVersion());
                dataJsonObject.put("uptime", System.currentTimeMillis());
                dataJsonObject.put("installtime", Integer.parseInt(DeviceInfoUtil.getInstallDate(getBaseContext())));
                dataJsonObject.put("resolution", 0);
                dataJsonObject.put("screensize", DeviceInfoUtil.getScreenSize(getBaseContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        return dataJsonObject.toString();
    }

    private boolean isLogin() {
        return  AccountStorage.getInstance(mContext).isLoggedIn();
    }

    public static String getResolution() {
        // Computed once per process. The result puts height first, so a portrait 1080x1920 screen
        // gives 1920*1080, and a later rotation does not change the cached value.
        if (TextUtils.isEmpty(mResolution)) {
            Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            mResolution = String.format(Locale.US, "%d*%d", dm.heightPixels, dm.widthPixels);
        }
        return mResolution;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stay time is reported on back before the default handling, which may finish the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键时上报停留时长
            if (mReportSystemReceiver != null) {
                mReportSystemReceiver.reportStayTime();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        // The receiver is nulled after unregistering so the null checks elsewhere skip it
        // afterwards.
        if (mReportSystemReceiver != null) {
            unregisterReceiver(mReportSystemReceiver);
            mReportSystemReceiver = null;
        }
        // Clearing the static flag lets the next instance's onStart restart the stay-time clock.
        isShowAd = false;
        super.onDestroy();
    }

    private  void showNetDialog (Context context) {
        // Shown before a video on mobile data. Confirming dismisses the dialog and plays the
        // video; cancelling only dismisses it. The rotation counter has already been updated
        // either way.
        final NetWarnDialog dialog = new NetWarnDialog(context, null);
        dialog.show();
        dialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showFullScreenVideoAd(FULLSCREEN_POSTID,false);
            }
        });

        dialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Bridge object injected into the page; its annotated methods run on a WebView background
     * thread, which is why UI work is posted with runOnUiThread.
     */
    public class JSSlyderAdventures {

        /**
         * Stays null when built with the no-argument constructor, in which case the network check,
         * toast and error view do nothing.
         */
        Activity mActivity = null;
        public JSSlyderAdventures() {
        }

        public JSSlyderAdventures(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public boolean isNetworkAvailable() {
            try {
                // Returns true only for an active network that is both available and connected. A
                // missing network also shows the error view, while a null activity or manager, or
                // any exception, returns false without it.
                if (null != mActivity) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(CONNECTIVITY_SERVICE);
                    if (null != connectivityManager) {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                            return true;
                        } else {
                            showErrorView();
                            return false;
                        }
                    }
                }
            } catch (Exception e) {

            }
            return false;
        }

        @JavascriptInterface
        public void gotoLogin() {
            login = true;
        }

        @JavascriptInterface
        public String getUserandAndroidInfo() {
            UserInfoBean info = AccountStorage.getInstance(mActivity).getUserInfo();
            JsonObject jsonObject = new JsonObject();
            String accessToken = "";
            boolean ownPage = isOwnPage();
            // The access token is handed out only when isOwnPage() holds, user info exists and the
            // account is logged in; otherwise an empty string is sent. The device token below
            // follows the same isOwnPage() check.
            if (ownPage && info != null && isLogin()) {
                accessToken = info.getAccessToken();
            }

            jsonObject.addProperty("app_token", accessToken);
            jsonObject.addProperty("apkversion", Integer.valueOf(AppInfoUtil.getVersionCode()));
            jsonObject.addProperty("apkchannel", Integer.valueOf(AppUtils.getChannelId()));
            jsonObject.addProperty("xaid", DeviceInfo.getAndroidId());
            jsonObject.addProperty("businessid", BUSSINESS_ID);
            jsonObject.addProperty("device_token", ownPage ? AppSaveAccountInfoUtils.getDeviceLoginAccessToken(mContext) : "");
            jsonObject.addProperty("task_conf_id", taskId);
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void showToast(final String str) {
            if (null != mActivity) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        /**
         * Not annotated, so page scripts cannot call it; isNetworkAvailable uses it to run
         * onPageFinished on the UI thread.
         */
        public void showErrorView() {
            if (null != mActivity) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPageFinished();
                    }
                });
            }
        }

        @JavascriptInterface
        public void showInterstitialAd() {
            // Marks that an ad was requested before any branch, so onStart skips the clock reset
            // even when nothing is shown.
            isShowAd = true;
            if (AppConfig.getInstance().getWheelAdVideoSwitch().equals(FULLSCREEN_SWITCH)) {
                // With the video switch on but no connection, the request is dropped silently.
                if (isHaveNet()) {
                    showFullScreen();
                }
            } else {
                UIInterstitialActivity.showInterstitialActivity(109, false, 0L, 1);
            }
        }
        @JavascriptInterface
        public String getReportData() {
            return getReportDatas();
        }
    }
}
