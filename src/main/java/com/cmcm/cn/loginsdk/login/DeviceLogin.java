/*
 * Starts device login by building a parameter string from the device id and the given key and
 * passing it to LoginSDK.loginDeviceFromCloud. It also registers the device through the shared
 * LoginRequest POST helper. The parameter check and the cloud call run on TaskExecutor, not on the
 * caller's thread.
 */
package com.cmcm.cn.loginsdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.cache.CommonUtils;
import com.cmcm.cn.loginsdk.cache.TaskExecutor;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;

public class DeviceLogin<T> extends LoginRequest implements LoginStrategy<T> {
    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int GUIDE_TYPE_ONE = 1;

    public static final int GUIDE_TYPE_TWO = 2;


    private static final String REGISTER_PATH  = "/v1/api/deviceRegister";
    private static final String GUIDE_PATH = "/v1/api/check/guide";

    /**
     * Both formats take the device id, the key and the type in that order; only the name of the
     * middle field differs, key versus sign.
     */
    private static final String KEY_PARAMS_FORMAT = "did=%s&key=%s&type=%s";
    private static final String SIGN_PARAMS_FORMAT = "did=%s&sign=%s&type=%s";
    private static final String TYPE_VALUE = "1";

    @Override
    public void login(final Context context, final T token, final String appPlat, final LoginStateCallback callback) {
        // String.valueOf turns a null token into the text null, so only an empty token string or a
        // null context returns before any work is queued.
        if (TextUtils.isEmpty(String.valueOf(token)) || context == null){
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String key = String.valueOf(token);
                if (TextUtils.isEmpty(LoginSDK.getAppId()) || TextUtils.isEmpty(key) || TextUtils.isEmpty(appPlat) ||
                        TextUtils.isEmpty(LoginSDK.getAppSalt()) || callback == null) {
                    throw new NullPointerException("login failed,check your params");
                }
                // Only appPlat values 96 and 95 send a request; any other value ends without
                // calling the callback.
                if (appPlat.equals("96")) {
                    final String params = String.format(KEY_PARAMS_FORMAT, CommonUtils.getDeviceId(context), key, TYPE_VALUE);
                    LoginSDK.getInstance().loginDeviceFromCloud(appPlat, params, callback);
                } else if (appPlat.equals("95")) {
                    final String sign = String.format(SIGN_PARAMS_FORMAT, CommonUtils.getDeviceId(context), key, TYPE_VALUE);
                    LoginSDK.getInstance().loginDeviceFromCloud(appPlat, sign, callback);
                }
            }
        });
    }

    /**
     * 注册设备
     */
    public static void registerDevice(final Context context, final LoginRequestCallback callback) {
        // request first obtains a device access token when none is stored, then posts to the
        // register path.
        request(context, REGISTER_PATH, callback);
    }


}
