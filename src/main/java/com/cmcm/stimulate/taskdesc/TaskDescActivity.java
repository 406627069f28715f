/*
 * Hosts a web page in a webview activity and gives the page a JavaScript bridge named
 * "cm_web_app". Through the bridge, the page can check network state, read account tokens and
 * build info, show toasts and fetch a JSON bundle of device and locale data. The static launcher
 * starts the activity from the host SDK context and passes the page URL as an extra.
 * initJsInternal registers the bridge and then logs a task-click event. onCreate recolors the
 * title bar and the status bar.
 */
package com.cmcm.stimulate.taskdesc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.util.LocaleInfo;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.utils.AppUtils;
import com.cmcm.ad.utils.DeviceInfo;
import com.cmcm.cmnews.commonlibrary.internal.infoc.TaskProfitEvent;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.stimulate.giftad.AppChannel;
import com.cmcm.stimulate.giftad.MobileInfoUtil;
import com.cmcm.stimulate.turntable.Utils.AppInfoUtil;
import com.cmcm.stimulate.turntable.Utils.DeviceInfoUtil;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.cmcm.stimulate.turntable.activity.WrapperWebviewActivity;
import com.google.gson.JsonObject;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.util.Locale;

import org.json.JSONObject;

public class TaskDescActivity extends WrapperWebviewActivity {

    /**
     * Sent to the page unchanged as the "businessid" property by getUserandAndroidInfo.
     */
    private static final String BUSSINESS_ID = "YOUR_BUSINESS_ID";
    private RelativeLayout rlFinanceTitle;

    @Override
    public void initJsInternal() {
        super.initJsInternal();
        getIntent().getStringExtra("task_id");
        // Page script reaches the bridge methods through this name, for example
        // cm_web_app.getReportData(), and only the methods annotated with JavascriptInterface are
        // visible to it.
        mWebView.addJavascriptInterface(new JsTaskDesc(this), "cm_web_app");
        reportTaskClick(3);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rlFinanceTitle = findViewById(R.id.rl_finance_title);
        // Overrides the title bar background with a fixed dark color, after the superclass has
        // inflated the layout that holds this view.
        rlFinanceTitle.setBackgroundColor(Color.parseColor("#111133"));
        initTitle(R.string.taskdesc_activity_title);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.tsak_desc_statusbar_color));
    }

    /**
     * Each call sends one TaskProfitEvent whose action is the given tag; opening this page reports
     * action 3.
     */
    public void reportTaskClick(int tag) {
        new TaskProfitEvent().setAction(tag).send();
    }

    /**
     * Builds the device report as org.json text. The first exception stops the remaining puts, but
     * the partly filled object is still returned. For example, an install date that does not parse
     * as an int leaves out "installtime", "resolution" and "screensize".
     */
    private String getReportDatas() {
        Context applicationContext = ServiceLocator.getAdSdk().getHostInfo().getContext();
        LocaleInfo localeInfo = AppUtils.getLocaleInfo(applicationContext);
        JSONObject rspObj = new JSONObject();
        try {
            UserInfoBean userInfo = AccountStorage.getInstance(applicationContext).getUserInfo();
            // Stays empty when no user info is stored, so "uid" is then an empty string.
            String uuid = "";
            if (userInfo != null) {
                uuid = userInfo.getAccountId();
            }

            rspObj.put("xaid", AppUtils.getAndroidId(applicationContext));
            rspObj.put("uid", uuid);
            rspObj.put("uuid", AppEnvUtils.getDeviceId(applicationContext));
            rspObj.put("buildid", AppInfoHelper.getUserId());
            rspObj.put("version", AppEnvUtils.getVersionCode());
            rspObj.put("cn", AppChannel.getChannel(applicationContext));
            rspObj.put("cn2", AppChannel.getChannel2(applicationContext));
            // The narrowing casts keep only the low bits. For example, an MNC of 300 becomes the
            // byte 44 (300 - 256).
            rspObj.put("mcc", (short) DeviceInfo.getMccValue());
            rspObj.put("mnc", (byte) DeviceInfo.getMncValue());
            rspObj.put("osver", Build.VERSION.RELEASE);
            // Locale.US keeps the format independent of the device locale and yields values such
            // as "en_US".
            rspObj.put("lang",
                    String.format(Locale.US, "%s_%s", localeInfo.getLanguage(), localeInfo.getCountry()));
            rspObj.put("mac", AppEnvUtils.getMacAddressCompact(this));
            rspObj.put("brand", Build.BRAND);
            rspObj.put("model", Build.MODEL);
            rspObj.put("serial", MobileInfoUtil.getSerialNumber());
            rspObj.put("rom_type", Build.MANUFACTURER);
            rspObj.put("root", String.valueOf(DeviceInfo.isRooted()));
            rspObj.put("network", DeviceInfoUtil.getNetwork(getBaseContext()));
            rspObj.put("rom_version", DeviceInfoUtil.getRomVersion());
            // Holds the current wall-clock time in milliseconds at the moment the report is built.
            rspObj.put("uptime", System.currentTimeMillis());
            rspObj.put("installtime",
                    Integer.parseInt(DeviceInfoUtil.getInstallDate(getBaseContext())));
            rspObj.put("resolution", 0);
            rspObj.put("screensize", DeviceInfoUtil.getScreenSize(getBaseContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rspObj.toString();
    }

    private boolean isLogin() {
        // Uses mContext from the superclass, not the host SDK context used elsewhere.
        return AccountStorage.getInstance(mContext).isLoggedIn();
    }

    /**
     * Bridge object exposed to page script. Android calls its annotated methods on a background
     * thread, so anything that touches the UI is posted to mActivity.
     */
    public class JsTaskDesc {
        Activity mActivity = null;

        public JsTaskDesc(Activity activity) {
            this.mActivity = activity;
        }

        @JavascriptInterface
        public boolean isNetworkAvailable() {
            try {
                if (mActivity != null) {
                    ConnectivityManager connectivityManager =
                            (ConnectivityManager) mActivity
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                        if (info != null && info.isAvailable() && info.isConnected()) {
                            return true;
                        } else {
                            showErrorView();
                            return false;
                        }
                    }

                }
            } catch (Exception ignore) {

            }
            return false;
        }

        @JavascriptInterface
        public String getUserandAndroidInfo() {
            String emptyStr = "";
            boolean ownPage = isOwnPage();
            UserInfoBean userInfo = AccountStorage.getInstance(mActivity).getUserInfo();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("app_token",
                    (ownPage && null != userInfo && isLogin() ? userInfo.getAccessToken()
                            : emptyStr));
            jsonObject.addProperty("apkversion",
                    AppInfoUtil.getVersionCode());
            jsonObject.addProperty("apkchannel", AppUtils.getChannelId());
            jsonObject.addProperty("xaid", DeviceInfo.getAndroidId());
            jsonObject.addProperty("businessid", BUSSINESS_ID);
            jsonObject.addProperty("device_token", ownPage ? AppSaveAccountInfoUtils
                    .getDeviceLoginAccessToken(mContext) : emptyStr);

            return jsonObject.toString();
        }

        @JavascriptInterface
        public void showToast(final String message) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        /**
         * Not annotated, so page script cannot call it; isNetworkAvailable uses it to run
         * onPageFinished on the UI thread.
         */
        public void showErrorView() {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPageFinished();
                    }
                });
            }
        }


        @JavascriptInterface
        public String getReportData() {
            return getReportDatas();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the host context is not an activity, and Android
     * refuses to start an activity from such a context without it.
     */
    public static void startDownloadAppGiftActivity(String url) {
        Context context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        Intent intent = new Intent(context,
                TaskDescActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finance_navigate_url", url);
        context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        context.startActivity(intent);
    }
}
