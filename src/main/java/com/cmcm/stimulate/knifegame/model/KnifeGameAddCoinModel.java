/*
 * Builds the request that reports a finished game's score and asks for coins. getCall assembles a
 * JSON task description from the constructor's task id, uuid and score plus the current time. It
 * gathers the account token, Android id, app version code, channel, device token and a fixed
 * business id into a map, then passes both to ParamEncoder to form the body posted through
 * KnifeGameApi.gameAddCoin. knifeGameAddCoin hands the callback to BaseModel, and this class's
 * getCall override supplies the call.
 */
package com.cmcm.stimulate.knifegame.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.stimulate.giftad.AppChannel;
import com.cmcm.stimulate.knifegame.api.KnifeGameApi;
import com.cmcm.stimulate.knifegame.base.BaseModel;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.knifegame.entity.KnifeGameAddCoinBean;
import com.telbenex.common.http.HttpManager;
import com.telbenex.common.http.model.BaseResponse2;
import com.telbenex.common.http.network.ParamEncoder;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 加金币 Model
 */

public class KnifeGameAddCoinModel extends BaseModel {

    private Context context;

    private int task_conf_id;

    private String uuid;

    private int score;

    private String versionCode;

    private String versionName;

    /**
     * The uuid is meant to be the one from KnifeGameStartBean. All four values stay fixed for the
     * model's lifetime and are read on every getCall.
     */
    public KnifeGameAddCoinModel(Context context,int task_conf_id,String uuid,int score){
        this.context = context;
        this.task_conf_id = task_conf_id;
        this.uuid = uuid;
        this.score = score;
    }

    private static final String KEY_COMM_TASK_INFO = "task_info";
    private static final String KEY_COMM_APP_TOKEN = "app_token";
    private static final String KEY_COMM_APK_VERSION = "apkversion";
    private static final String KEY_COMM_APK_CHANNEL = "apkchannel";
    private static final String KEY_COMM_ANDROID_ID = "xaid";
    private static final String KEY_COMM_DEVICE_TOKEN = "device_token";
    private static final String KEY_COMM_BUSINESS_ID = "businessid";
    private static final String BUSINESS_ID = "280663289";


    @Override
    protected Call<BaseResponse2<KnifeGameAddCoinBean>> getCall() {
        // The JSON is built by hand: ints go in bare, while uuid and the millisecond timestamp go
        // in quotes. For example, id 7, uuid "ab" and score 30 give
        // {"task_conf_id":7,"uuid":"ab","score":30,"timestamp":"<millis>"}.
        String json_body = "{" + "\"task_conf_id\"" + ":" + task_conf_id + "," +
                "\"uuid\"" + ":" + "\"" + uuid + "\"" + "," +
                "\"score\"" + ":" + score + "," +
                "\"timestamp\"" + ":" + "\"" + System.currentTimeMillis() + "\"" + "}";
        // Must run before apk_version is read. If the package lookup throws, versionCode keeps its
        // earlier value (null on the first call), and apk_version becomes the text "null".
        getVersionInfo();

        UserInfoBean userInfoBean = AccountStorage.getInstance(context).getUserInfo();
        // With no logged-in user, an empty token is sent instead of failing.
        String accessToken = (userInfoBean == null ? "" : userInfoBean.getAccessToken());
        // Appending "" turns the id into a String for the map.
        String android_id = AppEnvUtils.getAndroidId() + "";
        String apk_version = versionCode + "";
        String apk_channel = AppChannel.getChannel(context) + "";
        String deviceToken = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put(KEY_COMM_APP_TOKEN, accessToken);
        paramMap.put(KEY_COMM_APK_VERSION, apk_version);
        paramMap.put(KEY_COMM_APK_CHANNEL, apk_channel);
        paramMap.put(KEY_COMM_ANDROID_ID, android_id);
        paramMap.put(KEY_COMM_BUSINESS_ID, BUSINESS_ID);
        paramMap.put(KEY_COMM_DEVICE_TOKEN, deviceToken);
        // The map holds the common fields; the JSON task body goes in under the task_info key.
        String encodeBody = ParamEncoder.encode(paramMap, KEY_COMM_TASK_INFO, json_body);
        // getBytes() with no charset uses the platform default encoding.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                encodeBody.getBytes());

        // Returns the Retrofit call without executing it.
        return HttpManager.getInstance()
                .createForBaseUrl("https://coinmall.example", KnifeGameApi.class)
                .gameAddCoin(body);
    }

    private void getVersionInfo() {
        try {
            PackageInfo manager = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = Integer.toString(manager.versionCode);
            versionName = manager.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes true to getRefreshData along with the callback, which receives the BaseResponse2
     * wrapping the add-coin bean.
     */
    public void knifeGameAddCoin(DataSource.OnLoadDataResultCallback<BaseResponse2<KnifeGameAddCoinBean>> callback) {
        getRefreshData(true, callback);
    }
}
