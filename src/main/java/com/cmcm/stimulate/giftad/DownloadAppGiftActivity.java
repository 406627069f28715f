/*
 * Shows a web page of downloadable apps in a WebView and connects that page to native download,
 * install, open and reporting code. The page calls the "clientGift" JavaScript interface
 * (GiftClient), which finds GiftAd objects in mAdHelper by package name. Native code answers by
 * running page functions such as setAds, setAd, installed and noAdTips. Download callbacks arrive
 * through AppDownloadListener and package add/remove broadcasts through InstallApkBroadcast, and
 * both end in changeAdState, which pushes the ad's JSON to the page on the UI thread. Each
 * finished page load registers the package receiver and calls initGiftDatas, which sends device
 * details and the installed app list to the page's getAds.
 */
package com.cmcm.stimulate.giftad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.util.LocaleInfo;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.utils.AppOpener;
import com.cmcm.ad.utils.AppUtils;
import com.cmcm.ad.utils.DeviceInfo;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.stimulate.turntable.Utils.DeviceInfoUtil;
import com.cmcm.stimulate.turntable.activity.SlyderAdventuresActivity;
import com.cmcm.stimulate.turntable.activity.WrapperWebviewActivity;
import com.google.gson.JsonObject;
import com.telbenex.keyboard.commonutils.AppEnvUtils;
import com.telbenex.keyboard.commonutils.StartupHelper;
import com.telbenex.keyboard.commonutils.SystemEnv;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAppGiftActivity extends WrapperWebviewActivity {
    /**
     * Intent extra key for the theme flag. onCreate reads it with a default of true when the
     * caller leaves it out.
     */
    public static final String IS_DEFAULT_THEME = "is_default_theme";
    public static final String TASK_ID = "task_id";             //任务的id

    /**
     * Report types passed to RcvReport by rcvReport. DOWNLOAD_APP_BAIDU is used only for res_type
     * 5133, and DOWNLOAD_APP for every other res_type.
     */
    private static final String DOWNLOAD_APP = "download_app";
    private static final String DOWNLOAD_APP_BAIDU = "download_app_baidu";

    /**
     * Codes returned to the page by getPopupType. The page receives the plain int values.
     */
    private static final int TYPE_SHOW_TOAST = 1;
    private static final int TYPE_SHOW_ALERT = 2;
    private static final int TYPE_SHOW_NOTHING = 3;

    private boolean mIsDefaultTheme;
    private GiftAdHelper mAdHelper;
    private String mLinkUrl;
    private String mTaskId;

    /**
     * Each prompt in goBacked is shown at most once per activity instance, and these flags also
     * decide which back event is sent to the page before finishing.
     */
    private boolean mbHasShowCashTips = false;
    private boolean mbHasShowLoadingTips = false;
    /**
     * True between onResume and onPause. downloadSuccess starts installation automatically only
     * while this is true.
     */
    private boolean mIsFront = true;
    /**
     * Set when initAdsDownloadState receives a non-empty ad list and sent by baiduReport. It stays
     * 0 until a list has been handled.
     */
    private long showTimestamp;
    private AppDownloadManager.Listener mDownloadListener;
    /**
     * Position id passed to every RcvReport call made by rcvReport.
     */
    private static final String POSID = "3358113";

    public DownloadAppGiftActivity() {
        mAdHelper = new GiftAdHelper();
    }

    /**
     * Static and held through a WeakReference, so the listener handed to the download code does
     * not keep this activity reachable. Callbacks are dropped once the activity is gone or
     * finishing.
     */
    private static class AppDownloadListener implements AppDownloadManager.Listener {
        WeakReference<DownloadAppGiftActivity> activityWeakReference;
        public AppDownloadListener(DownloadAppGiftActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }
        @Override
        public void success(final GiftAd ad) {
            DownloadAppGiftActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.downloadSuccess(ad);
        }

        @Override
        public void running(final GiftAd ad) {
            DownloadAppGiftActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A running download maps to ad state 2, and a failed one (below) maps to state 6,
            // before the state is pushed to the page.
            activity.downloading(ad, 2);
        }

        @Override
        public void failed(final GiftAd ad) {
            DownloadAppGiftActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.downloading(ad, 6);
        }
    }
    /**
     * Defers the state change through StartupHelper.post. changeAdState then moves the JavaScript
     * call onto the UI thread itself.
     */
    private void downloading(GiftAd ad, int stateDownloading) {
        final GiftAd giftAd = ad;
        final int state = stateDownloading;
        StartupHelper.post(0, new Runnable() {
            @Override
            public void run() {
                giftAd.setAdState(state);
                changeAdState(giftAd);
            }
        });
    }

    /**
     * Reports a finished download right away (qys status 4, rcv info "36"), then in the posted
     * task opens the install tips, marks the ad state 3 and pushes it. When the activity is not in
     * front, no install is started here, and the page can still call installAd later.
     */
    private void downloadSuccess(GiftAd ad) {
        final GiftAd giftAd = ad;
        qysReport(4, ad);
        rcvReport(ad.getRes_type(), "36");
        StartupHelper.post(0, new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:openInstallTips()");
                giftAd.setAdState(3);
                changeAdState(giftAd);

                if (mIsFront) {
                    AppDownloadManager.getInstance().installApk(giftAd);
                    qysReport(6, giftAd);
                }
            }
        });
    }

    /**
     * Chooses the report type and label from res_type. For example, res_type 5127 with info "60"
     * goes out as DOWNLOAD_APP with the 5127 label, while an unlisted res_type goes out with a
     * null label. The info codes used in this class are "50" when ads are listed, "60" on a
     * download click, "36" on download success and "38" on install.
     */
    private void rcvReport(int resType, String info){
        if (resType == 500 || resType == 5127) {
            RcvReport.report(this, info, DOWNLOAD_APP, POSID, "趣输入_趣元素_5127");
        } else if (resType == 5133) {
            RcvReport.report(this, info, DOWNLOAD_APP_BAIDU, POSID, "趣输入_百度百通_5133");
        } else {
            RcvReport.report(this, info, DOWNLOAD_APP, POSID, null);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mLinkUrl = getIntent().getStringExtra("finance_navigate_url");
        mIsDefaultTheme = getIntent().getBooleanExtra(IS_DEFAULT_THEME, true);
        mTaskId = getIntent().getStringExtra(TASK_ID);

        // The receiver is registered this early so that install broadcasts are caught even before
        // the first page finishes. The later call in onPageFinished is a no-op because of the null
        // guard.
        this.registerAppChangeReceiver();
        SystemEnv.init(ServiceLocator.getAdSdk().getHostInfo().getContext());

        // GiftWebViewClient makes every finished page load request ads through initGiftDatas.
        mWebView.setWebViewClient(new GiftWebViewClient());
        initTitle(R.string.gift_activity_title);
    }

    @Override
    public void refresh() {
        super.refresh();
        if(mWebView == null){
            return;
        }
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new GiftWebViewClient());
        mWebView.loadUrl(mLinkUrl);
    }

    @Override
    public void initJsInternal() {
        super.initJsInternal();
        // The same listener instance is kept in mDownloadListener, so changeAdState can restart a
        // download with it. onDestroy drops the reference.
        mDownloadListener = new AppDownloadListener(this);
        mWebView.addJavascriptInterface(new GiftClient(this, mDownloadListener), "clientGift");
    }

    /**
     * Web history is used first. At the root, the first back press may only show the cash prompt,
     * and a later one may only show the loading prompt. For example, with a cash task pending and
     * a download running, the first press opens red tips, the second opens loading, and the third
     * reports infocBackRed, cancels downloads and finishes.
     */
    private void goBacked() {
        if (mWebView == null) {
            finish();
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if(!mbHasShowCashTips && mAdHelper.hasTask4CashNotRcv()){            //可开启直接提现
                mWebView.loadUrl("javascript:openRedTips()");
                mbHasShowCashTips = true;
            }else if(!mbHasShowLoadingTips &&
                    mAdHelper.hasTask4Downloading()){   //一个应用下载中
                mWebView.loadUrl("javascript:loading()");
                mbHasShowLoadingTips = true;
            }else {
                // If both prompts were shown, only the cash back event is sent.
                if (mbHasShowCashTips) {
                    mWebView.loadUrl("javascript:infocBackRed()");
                } else if(mbHasShowLoadingTips){
                    mWebView.loadUrl("javascript:infocBackInstall()");
                }

                // Downloads are cancelled before finish so that none keep running for a page that
                // is gone.
                mAdHelper.cancelAllDownloadingTask();
                mWebView.loadUrl("javascript:deleteRedBag()");
                finish();
            }
        }
    }

    /**
     * XORs each byte of the input, taken in the platform default charset, with the key byte at
     * index i modulo the key length. With a key of k bytes, input byte k reuses key byte 0. The
     * output has the input's length, and XOR with the same key on the output bytes restores the
     * input bytes.
     */
    public static byte[] xorEncryption(String raw_data) {                 //模拟一个简单的异或加密

        byte[] key = "YOUR_XOR_KEY".getBytes();
        byte[] raw = raw_data.getBytes();

        byte[] output = new byte[raw.length];

        for (int i = 0; i < raw.length; i++) {
            output[i] = (byte)(raw[i] ^ key[i % key.length]);
        }
        return output;
    }

    /**
     * The host context is used instead of an activity, so FLAG_ACTIVITY_NEW_TASK is required to
     * start the activity from it. The extra keys here must match the ones read in onCreate.
     */
    public static void startDownloadAppGiftActivity(
            String url,
            boolean isDefaultTheme,
            String taskId
        ) {
        Intent intent = new Intent(ServiceLocator.getAdSdk().getHostInfo().getContext(), DownloadAppGiftActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finance_navigate_url", url);
        intent.putExtra(IS_DEFAULT_THEME, isDefaultTheme);
        intent.putExtra(TASK_ID, taskId);

        ServiceLocator.getAdSdk().getHostInfo().getContext().startActivity(intent);
    }

    /**
     * The page calls these methods through the "clientGift" name. WebView runs JavaScript
     * interface calls off the UI thread, which is why view work is posted through runOnUiThread.
     * userInfoBean is captured once, so tokens reflect the login at construction time.
     */
    private class GiftClient implements IGift {
        UserInfoBean userInfoBean;
        Context context;
        AppDownloadManager.Listener listener;
        public GiftClient(Context context, AppDownloadManager.Listener listener) {
            this.userInfoBean = AccountStorage.getInstance(context).getUserInfo();
            this.context = context;
            this.listener = listener;
        }
        @Override
        @JavascriptInterface
        public void goBack() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goBacked();
                }
            });
        }

        @Override
        @JavascriptInterface
        public void getAdState(final String pkgName) {

            final GiftAd ad = mAdHelper.getAdByPkgName(pkgName);
            if (ad == null) {
                return;
            }
            changeAdState(ad);

        }

        @Override
        @JavascriptInterface
        public void close() {
            // Finishes directly, without the prompts of goBacked. Downloads are cancelled later in
            // onDestroy.
            finish();
        }

        @Override
        @JavascriptInterface
        public void downloadAd(final String pkgName) {
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }

            final GiftAd ad = mAdHelper.getAdByPkgName(pkgName);
            if (ad == null) {
                return;
            }
            mAdHelper.downloadGiftAd(ad, listener);
            qysReport(3, ad);            //上报

            baiduReport(ad);                                //百度百通上报

            if(!ad.isReportDownloadClick) {
                qysReport(2, ad);        //上报
                ad.isReportDownloadClick = true;
            }
            rcvReport(ad.getRes_type(), "60");
        }

        @Override
        @JavascriptInterface
        public void cancelDownloadAd(final String pkgName) {
            if (NoDoubleClickUtils.isDoubleClick()) {

                return;
            }
            GiftAd ad = mAdHelper.getAdByPkgName(pkgName);
            if (ad == null) {
                return;
            }
            mAdHelper.cancelDownloadGiftAd(ad);
            ad.setAdState(9);

            changeAdState(ad);
        }

        @Override
        @JavascriptInterface
        public void installAd(String pkgName) {
            GiftAd ad = mAdHelper.getAdByPkgName(pkgName);
            if (ad == null) {
                return;
            }
            AppDownloadManager.getInstance().installApk(ad);
            qysReport(6, ad);
        }

        @Override
        @JavascriptInterface
        public void openAd(String pkgName) {
            GiftAd ad = mAdHelper.getAdByPkgName(pkgName);
            if (ad == null) {
                return;
            }

            if (AppOpener.isAppInstalled(ServiceLocator.getAdSdk().getHostInfo().getContext(), ad.getPackageName())) {
                AppOpener.openApp(ServiceLocator.getAdSdk().getHostInfo().getContext(), ad.getPackageName());
            }
        }

        @Override
        @JavascriptInterface
        public int getPopupType(final String pkgName) {
            if (mAdHelper == null) {
                return TYPE_SHOW_NOTHING;
            }
            GiftAd ad = mAdHelper.getAdByPkgName(pkgName);
            if (ad == null) {
                return TYPE_SHOW_NOTHING;
            }
            if (mAdHelper.isNeedPopupMoreToast(ad)) {
                return TYPE_SHOW_TOAST;
            }else if (mAdHelper.isNeedPopupAlertDlg(context)) {
                return TYPE_SHOW_ALERT;
            }else {
                return TYPE_SHOW_NOTHING;
            }
        }

        @Override
        @JavascriptInterface
        public void showToast4More() {
            if (mAdHelper == null) {
                return;
            }
            if (mAdHelper.hasTask4Downloading()) {

                CustomToast.show(context, getString(R.string.giftad_download_tips));
            }
        }

        @Override
        @JavascriptInterface
        public void networkError() {
            CustomToast.show(context, getString(R.string.giftad_networkerror_tips));
        }

        @Override
        @JavascriptInterface
        public void initAdsDownloadState(String adInfos) {
            try {
                List<GiftAd> goidAdFromServers =
                        GiftAdHelper.getGiftAdsFromJsonString(adInfos);
                List<GiftAd> giftads =
                        GiftAdHelper.adToGiftAds(goidAdFromServers);

                mAdHelper.addAds(giftads);
                if(mWebView == null ||
                        giftads == null ||
                        giftads.size() == 0){
                    showErrorTipsOnUi();
                    return;
                }
                final String adsJsonArray = GiftAd.adsToJsonArray(giftads);
                if(TextUtils.isEmpty(adsJsonArray)){
                    showErrorTipsOnUi();
                    return;
                }

                showTimestamp = System.currentTimeMillis();

                for (GiftAd ad : giftads) {                                     //会进行多次上报
                rcvReport(ad.getRes_type(), "50");
                qysReport(1, ad);    //上报
                }

                // setAds touches the WebView, so it is posted to the UI thread. The JSON array is
                // placed directly into the call as a script literal.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mWebView != null){
                            mWebView.loadUrl("javascript:setAds(" + adsJsonArray + ")");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        @JavascriptInterface
        public void getNewAds() {
            if (mAdHelper.hasTask4Downloading()) {
                CustomToast.show(context, getString(R.string.giftad_download_disable_change_tips));
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initGiftDatas();
                }
            });
        }

        @Override
        @JavascriptInterface
        public String getKey(String raw_data) {
            byte[] res_data = xorEncryption(raw_data);
            StringBuilder res = new StringBuilder();
            res.append('[');
            for (int i = 0; i < res_data.length; i++) {
                System.out.print(res_data[i]);
                res.append(res_data[i]);
                res.append(',');
            }
            res.deleteCharAt(res.toString().length() - 1);
            res.append(']');

            return res.toString();
        }

        @Override
        @JavascriptInterface
        public String getAppToken() {
            if(userInfoBean != null && isOwnPage()) {
                return userInfoBean.getAccessToken();
            }
            return "";
        }

        @Override
        @JavascriptInterface
        public String getDeviceToken() {
            if (!isOwnPage()) {
                return "";
            }
            return AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);
        }

        @Override
        @JavascriptInterface
        public String getApkChannel() {
            return String.valueOf(1);
        }

        @Override
        @JavascriptInterface
        public String getApkVersion() {
            return "10800";
        }

        @Override
        @JavascriptInterface
        public String getXaid() {
            return String.valueOf(com.cmcm.cn.loginsdk.device.DeviceInfo.getXaid(context));
        }

        @Override
        @JavascriptInterface
        public String getBusinessid() {
            return AnumNetworkController.getInstance(context).getBussinessID();
        }

        @Override
        @JavascriptInterface
        public String getTaskConfId() {
            return mTaskId;
        }

        @Override
        @JavascriptInterface
        public void updateAdToOpen(String pkgName) {
            GiftAd ad = mAdHelper.getAdByPkgName(pkgName);
            if (ad != null) {
                ad.setAdState(5);
            }
        }

        @Override
        @JavascriptInterface
        public String getReportData() {
            return getReportDatas();
        }
    }

    /**
     * All work runs on the UI thread. Missing ad or view, or empty JSON, skips the push. State 5
     * is pushed only the first time: that push sets isShowOpenCashDlg, and later state 5 pushes
     * return early. State 3 also shows the install toast and calls downloadGiftAd again with
     * mDownloadListener.
     */
    private void changeAdState(final GiftAd ad){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            if(ad == null ||
                    mWebView == null){
                return;
            }
            String res = GiftAd.adToJsonStr(ad);
            if (TextUtils.isEmpty(res)) {
                return;
            }
            if(ad.getAdState() == 5 &&
                    ad.isShowOpenCashDlg()){
                return;
            }
            if(ad.getAdState() == 3){
                CustomToast.show(DownloadAppGiftActivity.this, getResources().getString(R.string.gift_install_app_toast));
                mAdHelper.downloadGiftAd(ad, mDownloadListener);
            }

            if(ad.getAdState() == 5){
                ad.setShowOpenCashDlg(true);
            }
            // evaluateJavascript exists only from API 19 (KITKAT), so older devices fall back to a
            // javascript: URL.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mWebView.loadUrl("javascript:setAd(" + res + ")");
            } else {
                mWebView.evaluateJavascript("javascript:setAd(" + res + ")", null);
            }
            }
        });
    }

    private void showErrorTipsOnUi(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mWebView != null){
                    mWebView.loadUrl("javascript:noAdTips()");
                }
            }
        });
    }

    /**
     * Collects package names of installed apps whose ApplicationInfo lacks FLAG_SYSTEM, as a JSON
     * array of strings. Any exception is swallowed, and the array collected so far is returned.
     * initGiftDatas sends it as "installed".
     */
    public JSONArray scanLocalInstallAppList(){
        PackageManager packageManager = getPackageManager();
        JSONArray jsonArray = new JSONArray();
        try{
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            for(int i = 0; i < packageInfoList.size(); i++){
                PackageInfo installedPackage = packageInfoList.get(i);
                if((installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                    jsonArray.put(installedPackage.packageName);
                }
            }
        }catch(Exception e){
        }
        return jsonArray;
    }

    //获取上报数据
    private String getReportDatas() {

        // Builds the device report inside a single try. An exception at any step, such as
        // Integer.parseInt on a non-numeric install date, leaves the later keys out, but the
        // partial object is still returned.
        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        LocaleInfo localeInfo = AppUtils.getLocaleInfo(context);
        JSONObject reportValue = new JSONObject();
        String uid = "";
        try {
            UserInfoBean bean = AccountStorage.getInstance(context).getUserInfo();
            if (bean != null) {
                uid = bean.getAccountId();
            }
            String xaid = AppUtils.getAndroidId(context);
            reportValue.put("xaid", xaid);
            reportValue.put("uid", uid);
            reportValue.put("uuid", AppEnvUtils.getDeviceId(context));
            reportValue.put("buildid",  AppInfoHelper.getUserId());
            // Must stay in sync with getApkVersion.
            reportValue.put("version" , Integer.parseInt("10800"));
            reportValue.put("cn", AppChannel.getChannel(context));
            reportValue.put("cn2", AppChannel.getChannel2(context));
            reportValue.put("mcc", (short) DeviceInfo.getMccValue());          // MCC
            reportValue.put("mnc", (byte) DeviceInfo.getMncValue());          // MNC
            reportValue.put("osver", Build.VERSION.RELEASE);         // OS版本
            //国家
            reportValue.put("lang",
                    String.format(Locale.US, "%s_%s", localeInfo.getLanguage(), localeInfo.getCountry()));
            reportValue.put("mac", AppEnvUtils.getMacAddressCompact(this));  // MAC地址
            reportValue.put("brand", Build.BRAND);         // 品牌名称
            reportValue.put("model", Build.MODEL);         // 型号
            reportValue.put("serial", MobileInfoUtil.getSerialNumber()); // serial
            reportValue.put("rom_type", Build.MANUFACTURER); // ROM名称
            reportValue.put("root", String.valueOf(DeviceInfo.isRooted()));
            reportValue.put("network", DeviceInfoUtil.getNetwork(getBaseContext()));
            reportValue.put("rom_version", DeviceInfoUtil.getRomVersion());
            reportValue.put("uptime", System.currentTimeMillis());
            reportValue.put("installtime", Integer.parseInt(DeviceInfoUtil.getInstallDate(getBaseContext())));
            reportValue.put("resolution", 0);// 分辨率无用
            reportValue.put("screensize", SlyderAdventuresActivity.getResolution());
        } catch (Exception e) {
            e.printStackTrace();
        }
            return reportValue.toString();
    }

    /**
     * Calls mWebView.loadUrl, so it must run on the UI thread. Its two callers, onPageFinished and
     * the runnable in getNewAds, both do. The page number is always "1".
     */
    private void initGiftDatas() {
        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        JSONArray localInstalledArray = scanLocalInstallAppList();
        JSONObject jo = new JSONObject();
        try {
            jo.put("installed", localInstalledArray);
            jo.put("page", "1");
            jo.put("timestamp", System.currentTimeMillis());
            jo.put("task_conf_id", mTaskId);

            jo.put("versionName", AppEnvUtils.getVersionName());
            jo.put("versionCode", "10800");

            jo.put("imei", DeviceInfo.getImei());
            jo.put("mac", DeviceInfo.getMacAddress());
            jo.put("imsi", MobileInfoUtil.getIMSI(context));
            // Spaces in the model are replaced with underscores, so, for example, brand "X" and
            // model "A 1" give "X_A_1".
            jo.put("model", Build.BRAND + "_" + Build.MODEL.replace(" ", "_"));
            jo.put("manufacture", Build.MANUFACTURER);
            jo.put("api_level", String.valueOf(DeviceInfo.getSdkVersion()));
            jo.put("osv", Build.VERSION.RELEASE);
            jo.put("androidId", AppUtils.getAndroidId(context));
            jo.put("serialno", MobileInfoUtil.getSerialNumber());
            jo.put("sw", MobileInfoUtil.getScreenWidth(context));
            jo.put("sh", MobileInfoUtil.getScreenHeight(context));
            jo.put("dip", DeviceInfo.getDensity());
            jo.put("so", getResources().getConfiguration().orientation);
            jo.put("net", InternetUtil.getNetworkState(context));
            jo.put("info_la", MobileInfoUtil.getLAC(context));
            jo.put("info_ci", MobileInfoUtil.getCID(context));

            // The JSON is passed inside single quotes with a space on each side as the argument to
            // getAds.
            mWebView.loadUrl("javascript:getAds(' " + jo.toString() + " ')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        goBacked();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs after every finished page load, including navigations inside the WebView, so ads are
     * requested again each time. Receiver registration repeats harmlessly thanks to its null
     * guard.
     */
    private class GiftWebViewClient extends FinanceWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view,url);

            DownloadAppGiftActivity.this.registerAppChangeReceiver();

            initGiftDatas();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdHelper.clearAllAds();
        mDownloadListener = null;
        mAdHelper.cancelAllDownloadingTask();

        this.unRegisterAppChangeReceiver();
    }

    /**
     * Non-null while registered. registerAppChangeReceiver uses it to avoid registering twice.
     */
    private InstallApkBroadcast mPackageReceiver;

    private void registerAppChangeReceiver() {
        if (mPackageReceiver != null) {
            return;
        }
        mPackageReceiver = new InstallApkBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" URI, so the filter must declare that scheme or it
        // will match nothing.
        filter.addDataScheme("package");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            registerReceiver(mPackageReceiver, filter);
        } catch (Exception e) {

        }
    }

    private void unRegisterAppChangeReceiver() {
        if (mPackageReceiver != null) {
            try {
                unregisterReceiver(mPackageReceiver);
            } catch (Exception e) {

            }
            mPackageReceiver = null;
        }
    }

    /**
     * Registered on the activity's context without a handler, so onReceive runs on the main
     * thread. It reacts only to packages that mAdHelper knows.
     */
    public class InstallApkBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            final Uri data = intent.getData();
            if (data == null) {
                return;
            }
            // For a URI like "package:com.example.app", this gives "com.example.app".
            final String packageName = data.getSchemeSpecificPart();

            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            final GiftAd ad = mAdHelper.getAdByPkgName(packageName);
            if (ad == null) {
                return;
            }
            final GiftAd currentAd = ad;
            // Handles an install by closing the install tips, setting state 8, reporting qys
            // status 5 and rcv "38", sending {"package", "res_type"} to the page's installed
            // function, and cancelling the ad's download entry. A removal only re-pushes the ad's
            // current state.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {//安装成功
                mWebView.loadUrl("javascript:closeInstallTips()");
                ad.setAdState(8);
                qysReport(5, currentAd);

                rcvReport(ad.getRes_type(), "38");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mWebView != null){
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("package", packageName);
                                jsonObject.put("res_type", currentAd.getRes_type());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mWebView.loadUrl("javascript:installed('"+jsonObject.toString()+"')");
                        }
                    }
                });
                AppDownloadManager.getInstance().cancelDownload(currentAd);
            }
            changeAdState(currentAd);
        }
    }

    /**
     * Sends only for res_type 500 or 5127, and the result is ignored. The status values sent are 1
     * when ads are listed, 2 on a first download click, 3 on each click, 4 on download success, 5
     * when the package is added and 6 when installation starts.
     */
    private void qysReport(int status, GiftAd ad){
        if(ad.getRes_type() != 500 &&
                ad.getRes_type() != 5127){
            return;
        }
        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        AnumNetworkRequestCallback listener = new AnumNetworkRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject ret) {

            }

            @Override
            public void onFail(int code, String message) {

            }
        };
        AnumNetworkController.getInstance(context).qysReport(
                listener,
                mTaskId,
                status,
                ad.getPackageName(),
                ad.getQys_channel(),
                ad.getQys_sequence());
    }

    /**
     * Sends only for res_type 5133. It includes the IMSI and showTimestamp, the time the ad list
     * was last shown.
     */
    private void baiduReport(final GiftAd ad){
        if(ad.getRes_type() != 5133){
            return;
        }

        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        final String imsi = MobileInfoUtil.getIMSI(context);
        AnumNetworkRequestCallback callback = new AnumNetworkRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject ret) {

            }

            @Override
            public void onFail(int code, String message) {

            }
        };
        AnumNetworkController.getInstance(context).baiduReport(
                callback,
                mTaskId,
                ad.getPackageName(),
                showTimestamp,
                imsi
        );
    }
}
