/*
 * Shared plumbing for task-server requests: a per-instance parameter map, the common device and
 * login fields, encoding of the map into a request body, and a dispatch that makes sure a device
 * token exists first. Subclasses call fillCommonParams, add their own fields with putParam, then
 * call send with a RequestStep, usually themselves. send ends in exactly one call to either
 * step.execute or step.fail. The body is the map serialized as JSON and then XOR-masked byte by
 * byte, so the bytes on the wire are not plain JSON despite the declared content type.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.download.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class BaseTaskRequest {
    public static final int TASK_TYPE_1 = 1;
    public static final int TASK_TYPE_3 = 3;
    public static final int TASK_TYPE_7 = 7;
    public static final int TASK_TYPE_10 = 10;
    public static final int TASK_TYPE_11 = 11;
    public static final int TASK_TYPE_12 = 12;

    protected static final String STATUS_KEY = "status";
    protected static final String MSG_KEY = "msg";
    protected static final String DATA_KEY = "data";
    protected static final int STATUS_OK = 200;
    protected static final String BASE_URL = "https://tasks.example/";

    public static final int ERROR_CODE_FAILED = -100001;
    private static final String DEVICE_TOKEN_KEY = "device_token";
    private static final String LOGIN_TOKEN_KEY = "login_token";
    private static final String APK_VERSION_KEY = "apk_version";
    private static final String APK_CHANNEL_KEY = "apk_channel";
    private static final String XAID_KEY = "xaid";
    /**
     * Carries state from fillCommonParams and putParam to buildBody. Two requests running on one
     * instance would share and overwrite it.
     */
    private Map<String, Object> params = new HashMap<>();

    private static final String XOR_KEY = "YOUR_XOR_KEY";

    protected void fillCommonParams(Context context) {
        // Clearing first means a reused instance never carries fields over from an earlier
        // request. With no stored device token the method returns with the map empty, and
        // buildBody then yields null unless send's login path refills the map.
        params.clear();
        // device_token是必传参数
        String deviceToken = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }

        UserInfoBean userInfo = AccountStorage.getInstance(context).getUserInfo();
        // The login token is optional and is added only when a user is stored with a non-empty
        // access token.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccessToken())) {
            params.put(LOGIN_TOKEN_KEY, userInfo.getAccessToken());
        }
        params.put(APK_VERSION_KEY, String.valueOf(AppInfoHelper.getAppType()));
        params.put(APK_CHANNEL_KEY, String.valueOf(DeviceInfo.getCountry()));
        params.put(XAID_KEY, String.valueOf(DeviceInfo.getAndroidId()));
        params.put(DEVICE_TOKEN_KEY, deviceToken);
    }

    protected void putParam(String key, Object value) {
        params.put(key, value);
    }

    protected RequestBody buildBody() {
        // An empty map means there is nothing to send. Callers treat the null return as failure.
        if (params == null || params.size() == 0) {
            return null;
        }
        // The JSON text is turned into bytes with the platform default charset, and those bytes
        // are masked by xorBytes.
        return RequestBody.create(MediaType.parse("application/json"), xorBytes(new JSONObject(params).toString().getBytes()));
    }

    protected void send(final Context context, final BaseTaskRequest.RequestStep step) {
        // With no network the step fails at once, and the map is left untouched.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            step.fail();
            return;
        }
        // The token is read again here because fillCommonParams may have run before the device was
        // ever logged in.
        String deviceToken = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);
        if (TextUtils.isEmpty(deviceToken)) {
            // no device token yet: log the device in first, then rebuild the params
            LoginSDK.getInstance().doDeviceLogin(context, new LoginSDK.DeviceLoginCallback() {
                @Override
                public void onSuccess() {
                    // Snapshot the fields the subclass added, refill the common fields now that a
                    // token exists, then lay the snapshot back on top. Without the copy, the clear
                    // inside fillCommonParams would drop the request's own fields, such as
                    // news_id.
                    Map<String, Object> own = new HashMap<>(params);
                    BaseTaskRequest.this.fillCommonParams(context);
                    params.putAll(own);
                    RequestBody body = buildBody();
                    if (body == null) {
                        step.fail();
                    } else {
                        step.execute(body);
                    }
                }

                @Override
                public void onError() {
                    // A failed device login ends the request through fail. execute is never
                    // reached.
                    step.fail();
                }
            });
        } else {
            // A token already existed, so the earlier fillCommonParams call filled the common
            // fields and the body can be built directly.
            RequestBody body = buildBody();
            if (body == null) {
                step.fail();
            } else {
                step.execute(body);
            }
        }
    }

    /**
     * Receives either parsed data or an error. ERROR_CODE_FAILED marks local, transport or parse
     * failures, while other codes are server status values passed through by some subclasses.
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onError(int code, String msg);
    }

    /**
     * The contract between send and a subclass: execute always receives a non-null body, and fail
     * takes no arguments.
     */
    public interface RequestStep {
        void execute(RequestBody body);

        void fail();
    }

    // XORs every byte with the repeating key
    private byte[] xorBytes(byte[] srcBytes) {
        // The key repeats across the input. For example, with a four-byte key, source byte 5 is
        // XORed with key byte 1 (5 % 4). Running the same function again restores the input,
        // because XOR undoes itself.
        byte[] keyBytes = XOR_KEY.getBytes();
        byte[] value = new byte[srcBytes.length];
        for (int i = 0; i < srcBytes.length; i++)
            value[i] = (byte) (srcBytes[i] ^ keyBytes[i % keyBytes.length]);
        return value;
    }
}
