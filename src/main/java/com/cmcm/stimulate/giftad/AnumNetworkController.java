/*
 * A singleton that turns each public call into a JSON body and hands it to NetworkInterfaces with
 * two Volley listeners built here. params supplies the shared fields and each method adds its own.
 * The listener reads the Gson reply: a code other than 0 goes to onFail with its msg, otherwise
 * the data member is converted to the callback's type and passed to onSuccess. Transport errors
 * reach onFail through errorListener, with the HTTP status when there was one.
 */
package com.cmcm.stimulate.giftad;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Requests to the api server through NetworkInterfaces: withdraw amounts, withdraw, withdraw records and the
 * gift ads' download reports. Each body carries the account (login and device tokens) and the business
 * id; a reply {"code":0,"data":..} is a success, any other code a failure with its msg.
 */
public class AnumNetworkController {
    private static final String BUSINESS_ID = "280663289";
    private static AnumNetworkController sInstance;

    private final Context mContext;
    private final NetworkInterfaces mInterfaces;
    private final Gson mGson = new Gson();

    private AnumNetworkController(Context context) {
        // The application context is kept, so the singleton holds no activity alive.
        mContext = context.getApplicationContext();
        mInterfaces = new NetworkInterfaces(mContext);
    }

    public static synchronized AnumNetworkController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnumNetworkController(context);
        }
        return sInstance;
    }

    public String getBussinessID() {
        // The same value params adds to every request body.
        return BUSINESS_ID;
    }

    public void withDrawItemList(AnumNetworkRequestCallback<WithDrawBean> callback) {
        mInterfaces.postWithDrawConfig(listener(callback, WithDrawBean.class), errorListener(callback), params());
    }

    /**
     * token, coin and money are added next to the shared fields; null arguments are sent as empty
     * strings.
     */
    public void withDraw(AnumNetworkRequestCallback<JsonObject> callback, String token, String coin, String money) {
        JSONObject params = params();
        put(params, "token", token);
        put(params, "coin", coin);
        put(params, "money", money);
        mInterfaces.postWithDraw(listener(callback, JsonObject.class), errorListener(callback), params);
    }

    public void withDrawRecordList(AnumNetworkRequestCallback<List<WithDrawData>> callback, int page, int count) {
        JSONObject params = params();
        put(params, "page", page);
        put(params, "count", count);
        // A TypeToken carries the List's element type, which a plain Class would lose to erasure,
        // so the records come back as WithDrawData objects.
        mInterfaces.postWithDrawRecordList(listener(callback, new TypeToken<List<WithDrawData>>() {
        }.getType()), errorListener(callback), params);
    }

    public void qysReport(AnumNetworkRequestCallback<JsonObject> callback, String taskId, int status,
                          String packageName, String channel, String sequence) {
        JSONObject params = params();
        put(params, "task_conf_id", taskId);
        put(params, "status", status);
        put(params, "pkg", packageName);
        put(params, "qys_channel", channel);
        put(params, "qys_sequence", sequence);
        mInterfaces.qysReport(listener(callback, JsonObject.class), errorListener(callback), params);
    }

    public void baiduReport(AnumNetworkRequestCallback<JsonObject> callback, String taskId, String packageName,
                            long showTime, String imsi) {
        JSONObject params = params();
        put(params, "task_conf_id", taskId);
        put(params, "pkg", packageName);
        put(params, "show_time", showTime);
        put(params, "imsi", imsi);
        mInterfaces.baiduReport(listener(callback, JsonObject.class), errorListener(callback), params);
    }

    private JSONObject params() {
        JSONObject params = new JSONObject();
        // A signed-out user, shown by a null UserInfoBean, sends an empty login token; the device
        // token is sent either way.
        UserInfoBean user = AccountStorage.getInstance(mContext).getUserInfo();
        put(params, "login_token", user == null ? "" : user.getAccessToken());
        put(params, "device_token", AppSaveAccountInfoUtils.getDeviceLoginAccessToken(mContext));
        put(params, "businessid", BUSINESS_ID);
        return params;
    }

    private static void put(JSONObject params, String key, Object value) {
        try {
            // Null values become empty strings, so the key is always present; JSONObject.put
            // throws only for a null key or a non-finite number, turned here into an unchecked
            // exception.
            params.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private <T> Response.Listener<JsonObject> listener(final AnumNetworkRequestCallback<T> callback,
                                                       final java.lang.reflect.Type dataType) {
        return new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject reply) {
                // A reply without code is treated as a failure with -65535, the same value
                // errorListener uses when there is no response.
                int code = reply.has("code") ? reply.get("code").getAsInt() : -65535;
                if (code != 0) {
                    callback.onFail(code, reply.has("msg") ? reply.get("msg").getAsString() : "");
                    return;
                }
                JsonElement data = reply.get("data");
                // A reply with no data member gives onSuccess a null value, so callers must accept
                // null on success.
                T value = data == null ? null : mGson.<T>fromJson(data, dataType);
                callback.onSuccess(value);
            }
        };
    }

    private static Response.ErrorListener errorListener(final AnumNetworkRequestCallback<?> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP reply arrived, as on a timeout or with no
                // connection; a null message becomes the text "null".
                int status = error.networkResponse == null ? -65535 : error.networkResponse.statusCode;
                callback.onFail(status, String.valueOf(error.getMessage()));
            }
        };
    }
}
