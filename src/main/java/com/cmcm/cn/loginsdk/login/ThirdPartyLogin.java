/*
 * Runs the authorization flow of XiaomiAuthManager on TaskExecutor. It forwards the returned value
 * to LoginSDK.loginNormalFromCloud, or the error text to the state callback.
 */
package com.cmcm.cn.loginsdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.cache.TaskExecutor;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.xiaomi.XiaomiAuthManager;

/**
 * 第三方登录，使用小米授权
 */
public class ThirdPartyLogin<T> implements LoginStrategy<T> {

    private static final String THIRD_PARTY_URL = "https://login.example/third/login";

    @Override
    public void login(final Context context, final T t, final String appPlat, final LoginStateCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(LoginSDK.getAppId()) || TextUtils.isEmpty(appPlat) ||
                        TextUtils.isEmpty(LoginSDK.getAppSalt()) || callback == null || context == null) {
                    throw new NullPointerException("login failed,check your params");
                }

                // The context must be an Activity and the token a Long app id; other types make
                // these casts throw on the executor thread.
                loginByXiaomi((Activity) context, (Long)t, appPlat, callback);
            }
        });
    }


    /**
     * 使用小米登录
     */
    public void loginByXiaomi(final Activity activity, final Long appId, final String appPlat,
                               final LoginStateCallback callback) {
        XiaomiAuthManager.getInstance().login(activity, appId.longValue(), THIRD_PARTY_URL, new XiaomiAuthManager.XiaomiAuthCallback() {
            @Override
            public void onSuccess(String value) {
                // The value from the authorization flow goes through the same cloud call as a
                // NormalLogin code.
                LoginSDK.getInstance().loginNormalFromCloud(appPlat, value, callback);
            }

            @Override
            public void onError(String msg) {
                // The message's hashCode serves as the error code, so equal messages always give
                // equal codes.
                callback.onError(msg.hashCode(), msg.toString());
            }
        });
    }


}
