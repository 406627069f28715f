/*
 * Asks the shop service to double the coins of a task identified by a uuid. doubleCoin checks for
 * a stored device-login token in the same way as the red-packet model, logging in through the ad
 * SDK host's context when it is absent, and then calls the inherited getRefreshData. getCall, the
 * BaseModel override, refreshes the version fields and gathers account, device and channel values
 * into a map. EarnModelUtils.createJson then combines that map with a task description string.
 * Unlike the red-packet request, this body is sent unencrypted.
 */
package com.cmcm.stimulate.video.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.cmcm.ad.api.sdk.init.HostInfo;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.stimulate.giftad.AppChannel;
import com.cmcm.stimulate.knifegame.base.BaseModel;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.video.api.KTypeEarnCoinApi;
import com.telbenex.common.http.HttpManager;
import com.telbenex.common.http.model.BaseResponse2;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class TypeEarnDoubleCoinModel extends BaseModel<DoubleCoinBean> {

    /**
     * Task identifier that each getCall copies into the task description JSON.
     */
    private String uuid;
    /**
     * Filled by getVersionInfo just before use. If the package lookup fails it stays null, and
     * String.valueOf then sends the text "null" as apkversion.
     */
    private String versionCode;
    private String versionName;
    private Context context;

    private static final String VALUE_TASK_CONF_ID_TYPE_EARN = "3";

    /**
     * Keys of the common request map; extra_task_info is instead passed to createJson together
     * with the task JSON string.
     */
    private static final String KEY_COMM_BUSINESS_ID = "businessid";

    private static final String KEY_COMM_APP_TOKEN = "app_token";

    private static final String KEY_COMM_DEVICE_TOKEN = "device_token";

    private static final String KEY_COMM_EXTRA_TASK_INFO = "extra_task_info";

    private static final String KEY_COMM_APK_VERSION = "apkversion";

    private static final String KEY_COMM_APK_CHANNEL = "apkchannel";

    private static final String KEY_COMM_ANDROID_ID = "xaid";

    /**
     * Fixed value sent under businessid on every request.
     */
    private final static String BUSINESS_ID = "280663289";

    public TypeEarnDoubleCoinModel(Context context, String uuid) {
        this.context = context;
        this.uuid = uuid;
    }

    @Override
    protected Call<BaseResponse2<DoubleCoinBean>> getCall() {
        // Built by string concatenation. For uuid abc the text is
        // {"task_conf_id":14,"uuid":"abc","timestamp":"<current millis>"}, with the time as a
        // quoted string and the uuid placed between quotes exactly as given.
        String taskJsonInfo = "{\"task_conf_id\":" + 14
                + ",\"uuid\":\"" + uuid + "\",\"timestamp\":\""
                + System.currentTimeMillis() + "\"}";
        getVersionInfo();

        // Stays an empty string when no user info is stored, so the request still goes out with an
        // empty app_token.
        String apptoken = "";
        UserInfoBean userinfo = AccountStorage.getInstance(context).getUserInfo();
        if (userinfo != null) {
            apptoken = userinfo.getAccessToken();
        }
        String strAndroidId = String.valueOf(AppEnvUtils.getAndroidId());
        String verionCode = String.valueOf(versionCode);
        String mApkChannel = String.valueOf(AppChannel.getChannel(context));
        final String device_token = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_COMM_APP_TOKEN, apptoken);
        map.put(KEY_COMM_APK_VERSION, verionCode);
        map.put(KEY_COMM_APK_CHANNEL, mApkChannel);
        map.put(KEY_COMM_ANDROID_ID, strAndroidId);
        map.put(KEY_COMM_BUSINESS_ID, BUSINESS_ID);
        map.put(KEY_COMM_DEVICE_TOKEN, device_token);

        String json = EarnModelUtils.createJson(map,
                KEY_COMM_EXTRA_TASK_INFO, taskJsonInfo);
        RequestBody requestBody = RequestBody.create(MediaType
                .parse("application/json"), json.getBytes());
        return HttpManager.getInstance()
                .createForBaseUrl("https://shop.example",
                        KTypeEarnCoinApi.class)
                .doubleCoin(requestBody);
    }

    /**
     * Any failure, including a package that cannot be found, is only printed, and the version
     * fields keep their earlier values.
     */
    private void getVersionInfo() {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = Integer.toString(packageInfo.versionCode);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doubleCoin(
            final DataSource.OnLoadDataResultCallback<BaseResponse2<DoubleCoinBean>> callback) {
        String accessToken = AppSaveAccountInfoUtils
                .getDeviceLoginAccessToken(context);
        // A missing token leads to device login. Without host info or a host context the callback
        // gets -1 at once, and a failed login also reports -1 directly from the login callback.
        if (TextUtils.isEmpty(accessToken)) {
            HostInfo hostInfo = ServiceLocator.getAdSdk().getHostInfo();
            if (hostInfo == null) {
                callback.onLoadError(-1);
                return;
            }
            Context ctx = hostInfo.getContext();
            if (null == ctx) {
                callback.onLoadError(-1);
                return;
            }

            LoginSDK.getInstance().doDeviceLogin(ctx,
                    new LoginSDK.DeviceLoginCallback() {
                        @Override
                        public void onSuccess() {
                            getRefreshData(true, callback);
                        }

                        @Override
                        public void onError() {
                            callback.onLoadError(-1);
                        }
                    });
        } else {
            getRefreshData(true, callback);
        }
    }

}
