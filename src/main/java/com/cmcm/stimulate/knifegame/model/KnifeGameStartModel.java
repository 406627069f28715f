/*
 * Builds the request that opens a game round and obtains its uuid. getCall puts the task id and
 * current time into a small JSON task body. It collects the account token, Android id, version
 * code, channel, device token and a fixed business id into a map, and lets ParamEncoder merge them
 * into the body for KnifeGameApi.gameStart. knifeGameStart passes the callback to BaseModel, and
 * this class's getCall override supplies the call.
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
import com.cmcm.stimulate.knifegame.entity.KnifeGameStartBean;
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
 * 游戏开始 Model
 */

public class KnifeGameStartModel extends BaseModel {

    private Context context;

    private int task_conf_id;

    private String versionCode;

    private String versionName;


    private static final String KEY_COMM_TASK_INFO = "task_info";
    private static final String KEY_COMM_APP_TOKEN = "app_token";
    private static final String KEY_COMM_APK_VERSION = "apkversion";
    private static final String KEY_COMM_APK_CHANNEL = "apkchannel";
    private static final String KEY_COMM_ANDROID_ID = "xaid";
    private static final String KEY_COMM_DEVICE_TOKEN = "device_token";
    private static final String KEY_COMM_BUSINESS_ID = "businessid";
    private static final String BUSINESS_ID = "280663289";


    /**
     * The task id is the only game input here; score and uuid come later, in the add-coin request.
     */
    public KnifeGameStartModel(Context context,int task_conf_id){
        this.context = context;
        this.task_conf_id = task_conf_id;
    }

    @Override
    protected Call<BaseResponse2<KnifeGameStartBean>> getCall() {
        // Only the id and timestamp are sent. For example, id 7 yields
        // {"task_conf_id":7,"timestamp":"<millis>"}, with the time quoted as a string and the id
        // left bare.
        String json_body = "{" + "\"task_conf_id\"" + ":" + task_conf_id + "," +
                "\"timestamp\"" + ":" + "\"" + System.currentTimeMillis() + "\"" + "}";

        // Fills versionCode before it is read below. On a lookup failure the field keeps its old
        // value, and a null becomes the text "null".
        getVersionInfo();

        UserInfoBean userInfoBean = AccountStorage.getInstance(context).getUserInfo();
        // A missing user yields an empty token rather than an exception.
        String accessToken = (userInfoBean == null ? "" : userInfoBean.getAccessToken());


        // The + "" converts the id to a String; a null id becomes "null".
        String android_id = AppEnvUtils.getAndroidId() + "";

        String apk_version = versionCode + "";

        // The channel comes from AppChannel with the context, as in the add-coin model.
        String apk_channel = AppChannel.getChannel(context) + "";
        // A device-level token, sent alongside the user token under device_token.
        String deviceToken = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put(KEY_COMM_APP_TOKEN, accessToken);
        paramMap.put(KEY_COMM_APK_VERSION, apk_version);
        paramMap.put(KEY_COMM_APK_CHANNEL, apk_channel);
        paramMap.put(KEY_COMM_ANDROID_ID, android_id);
        paramMap.put(KEY_COMM_BUSINESS_ID, BUSINESS_ID);
        paramMap.put(KEY_COMM_DEVICE_TOKEN, deviceToken);
        // The common fields travel in the map, and the JSON task goes in under task_info.
        String encodeBody = ParamEncoder.encode(paramMap, KEY_COMM_TASK_INFO, json_body);
        // The bytes come from the platform default charset, since no charset is given.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                encodeBody.getBytes());

        // Hands back an unexecuted Retrofit call for gameStart.
        return HttpManager.getInstance()
                .createForBaseUrl("https://coinmall.example", KnifeGameApi.class)
                .gameStart(body);
    }

    /**
     * Reads the installed package's versionCode as a string; exceptions are only printed, so the
     * fields may stay null.
     */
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
     * The true flag and the callback go straight to BaseModel.getRefreshData; the reply is a
     * BaseResponse2 holding KnifeGameStartBean.
     */
    public void knifeGameStart(DataSource.OnLoadDataResultCallback<BaseResponse2<KnifeGameStartBean>> callback) {
        getRefreshData(true, callback);
    }


}
