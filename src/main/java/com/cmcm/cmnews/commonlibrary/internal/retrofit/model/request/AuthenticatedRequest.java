/*
 * Builds the signed-in JSON body shared by the coin, task and user-info calls, and maps server
 * replies to result codes. execute first checks the network. If no device login token is stored,
 * it runs an anonymous device login through the login SDK. It then builds the body and hands it to
 * a BodyCallback, or reports an error code instead. Subclasses implement BodyCallback, post the
 * body to BASE_URL plus their own path, and pass the reply to parseResultCode. The params map is
 * held per instance and rebuilt from scratch on every buildRequestBody call.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.download.util.NetworkUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 基础类 需要登录才能访问的 API
 */

public class AuthenticatedRequest {

    /**
     * SUCCESS_CODE matches the server's "code" value for success. The three negative codes are
     * made locally: ERROR_UNKNOWN for a missing or unusable reply, ERROR_NETWORK when there is no
     * connection before sending, and ERROR_LOGIN_FAILED when the device login fails or no body can
     * be built.
     */
    static final int SUCCESS_CODE = 0;
    static final int ERROR_UNKNOWN = -100001;
    static final int ERROR_NETWORK = -100002;
    static final int ERROR_LOGIN_FAILED = -100003;

    /**
     * Subclasses append a path with no leading slash, for example "2/api/task/list", so this must
     * keep its trailing slash.
     */
    static final String BASE_URL = "https://mall.example/";

    private static final String CODE_KEY = "code";
    private static final String MSG_KEY = "msg";

    /*
    * Request Body 的参数 key
    * */
    private static final String APP_TOKEN_KEY = "app_token";
    private static final String APK_VERSION_KEY = "apkversion";
    private static final String APK_CHANNEL_KEY = "apkchannel";
    private static final String XAID_KEY = "xaid";
    private static final String BUSINESS_ID_KEY = "businessid";
    private static final String DEVICE_TOKEN_KEY = "device_token";

    private static final String BUSINESS_ID_VALUE = "YOUR_BUSINESS_ID";

    /**
     * Reused across calls on the same instance, and serialized into the body before
     * buildRequestBody returns.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * Returns null only when no device login token is stored, and execute reports that as
     * ERROR_LOGIN_FAILED. Otherwise the body always holds all six keys as JSON strings.
     */
    RequestBody buildRequestBody(Context context) {
        // Clearing first stops values from an earlier build from carrying into this body.
        params.clear();

        // The token is read again here because the device-login success path calls this method
        // straight after logging in. It relies on the token having been stored by then.
        String deviceToken = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);
        if(TextUtils.isEmpty(deviceToken)) {
            return null;
        }

        // With no stored user info, which is the anonymous device-only case, app_token is sent as
        // an empty string rather than being left out.
        String appToken = "";

        UserInfoBean userInfo = AccountStorage.getInstance(context).getUserInfo();
        if(userInfo != null) {
            appToken = userInfo.getAccessToken();
        }

        params.put(APP_TOKEN_KEY, appToken);
        params.put(APK_VERSION_KEY, String.valueOf(AppInfoHelper.getAppType()));
        params.put(APK_CHANNEL_KEY, AppInfoHelper.getAppChannel());
        params.put(XAID_KEY, DeviceInfo.getAndroidId());
        params.put(BUSINESS_ID_KEY, BUSINESS_ID_VALUE);
        params.put(DEVICE_TOKEN_KEY, deviceToken);

        if(params.size() == 0)
            return null;

        return RequestBody.create(MediaType.parse("application/json"), new JSONObject(params).toString().getBytes());
    }

    /**
     * Returns ERROR_UNKNOWN for a null object or a missing "code". It returns the server's code
     * when that code is nonzero, and SUCCESS_CODE otherwise. Example: {"code":5} gives 5,
     * {"msg":"x"} gives -100001, and {"code":0} gives 0. The "code" value must be numeric, because
     * Gson's getAsInt throws for other values.
     */
    int parseResultCode(JsonObject jsonObject) {
        if(jsonObject == null) {
            return ERROR_UNKNOWN;
        }

        int code = ERROR_UNKNOWN;

        JsonElement codeElement = jsonObject.get(CODE_KEY);
        if(codeElement != null) {
            code = codeElement.getAsInt();
        }

        JsonElement msgElement = jsonObject.get(MSG_KEY);
        String msg = msgElement == null ? String.valueOf(SUCCESS_CODE) : msgElement.getAsString();

        if(!isSuccess(code)) {
            // 失败
            return code;
        }

        return SUCCESS_CODE;
    }

    private static boolean isSuccess(int code) {
        return code == SUCCESS_CODE;
    }


    /**
     * The callback receives exactly one outcome per call: onError(ERROR_NETWORK),
     * onError(ERROR_LOGIN_FAILED), or onBodyReady.
     */
    void execute(final Context context, final BodyCallback callback) {
        if(!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(ERROR_NETWORK);
            return;
        }

        String deviceToken = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);

        // With no token, the body is built only after the device login succeeds. In that case the
        // callback runs from the login SDK's callback rather than before execute returns.
        if(TextUtils.isEmpty(deviceToken)) {
            // 先进行匿名登录
            LoginSDK.getInstance().doDeviceLogin(context, new LoginSDK.DeviceLoginCallback() {
                @Override
                public void onSuccess() {
                    RequestBody requestBody = buildRequestBody(context);

                    // A null body here means the token is still empty even after the reported
                    // login success.
                    if(requestBody == null) {
                        callback.onError(ERROR_LOGIN_FAILED);
                    }else {
                        callback.onBodyReady(requestBody);
                    }
                }

                @Override
                public void onError() {
                    callback.onError(ERROR_LOGIN_FAILED);
                }
            });
        }else {
            RequestBody requestBody = buildRequestBody(context);

            if(requestBody == null) {
                callback.onError(ERROR_LOGIN_FAILED);
            }else {
                callback.onBodyReady(requestBody);
            }
        }
    }

    /**
     * Implemented by subclasses. onBodyReady is where they send the actual HTTP request.
     */
    interface BodyCallback {
        void onError(int code);
        void onBodyReady(RequestBody postBody);
    }


    /**
     * The public result interface. The onSuccess varargs carry extras, for example the Boolean
     * that TaskListRequest passes to say whether every task parsed.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result, Object... params);
        void onError(int code);
    }

}
