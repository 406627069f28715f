/*
 * Sends a device-match POST whose URL carries an MD5 sign and whose body is XOR-masked JSON. The
 * sign is built from the country, the IMEI (when present) with its MD5, and the Android ID. The
 * body carries the same identifiers as separate keys. requestMatch is fire-and-forget: nothing is
 * returned or passed back to the caller.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;
import com.cmcm.toupai.util.Md5Utils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Match 接口
 */

public class PromotionMatchRequest {

    private static final String BASE_URL = "https://promo.example";
    /**
     * The path ends in "?" and VER_PARAM supplies the "&". The final form is BASE_URL + path +
     * "sign=<md5>&ver=<app type>".
     */
    private static final String MATCH_PATH = "/v2/api/6/match?";
    private static final String SIGN_PARAM = "sign=";
    private static final String VER_PARAM = "&ver=";

    /*
    * Request Body 的参数 key
    * */
    private static final String CHANNEL_ID_KEY = "channel_id";
    private static final String IMEI_KEY = "imei";
    private static final String MU_ID_KEY = "mu_id";
    private static final String ANDROID_ID_KEY = "android_id";
    private static final String OS_KEY = "os";

    /**
     * xorEncrypt repeats these bytes cyclically over the body, so changing the key changes every
     * masked byte.
     */
    private static final String XOR_KEY = "YOUR_XOR_KEY"; // 位异或加密的 key
    private static final String OS_VALUE = "android"; // os 的值

    public void requestMatch(Context context) {
        String url = buildMatchUrl(context);

        RequestBody requestBody = buildMatchBody(context);

        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().postMatch(url, requestBody);

        RetrofitClient.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * The muId string is built as country, then the IMEI followed by its MD5 hex (only when the
     * IMEI is non-empty), then the Android ID. The sign is md5(muId + "android"). Example: country
     * "CN", no IMEI and Android ID "abc" give md5("CNabcandroid"). Reordering these appends
     * changes the sign.
     */
    private String buildMatchUrl(Context context) {
        StringBuilder muId = new StringBuilder();
        muId.append(DeviceInfo.getCountry());

        String imei = DeviceInfo.getImei();

        if(!TextUtils.isEmpty(imei)) {
            // 先拼接 imei
            muId.append(imei);

            muId.append(Md5Utils.md5String(imei));
        }

        // 拼接 android id
        muId.append(DeviceInfo.getAndroidId());

        // OS_VALUE is appended only for hashing. It does not appear in the URL itself.
        String sign = Md5Utils.md5String(muId.toString() + OS_VALUE);

        return BASE_URL + MATCH_PATH + SIGN_PARAM + sign + VER_PARAM + AppInfoHelper.getAppType();
    }

    /**
     * imei and mu_id are present only when the IMEI is non-empty. Here mu_id is the MD5 of the
     * IMEI alone, unlike the longer muId string used for the sign.
     */
    private RequestBody buildMatchBody(Context context) {
        Map<String, String> params = new HashMap<>();

        params.put(CHANNEL_ID_KEY, DeviceInfo.getCountry());

        String imei = DeviceInfo.getImei();

        if(!TextUtils.isEmpty(imei)) {
            params.put(IMEI_KEY, imei);

            params.put(MU_ID_KEY, Md5Utils.md5String(imei));
        }

        params.put(ANDROID_ID_KEY, DeviceInfo.getAndroidId());
        params.put(OS_KEY, OS_VALUE);

        // The media type says JSON, but the bytes sent are the masked form, not readable JSON.
        return RequestBody.create(MediaType.parse("application/json")
                , xorEncrypt(new JSONObject(params).toString().getBytes()));
    }

    /**
     * The output is the same length as the input. Byte i is XORed with key byte i % keyLength, so
     * with a 4-byte key, byte 5 uses key byte 1. Applying the function twice with the same key
     * restores the input.
     */
    private byte[] xorEncrypt(byte[] origin) {

        // String.getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] xorKeys = XOR_KEY.getBytes();

        byte[] result = new byte[origin.length];
        for (int i = 0 ; i < origin.length; i++) {
            result[i] = (byte) (origin[i] ^ xorKeys[i % xorKeys.length]);
        }

        return result;
    }
}
