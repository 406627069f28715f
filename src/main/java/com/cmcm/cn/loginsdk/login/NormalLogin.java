/*
 * Checks the SDK settings and the login code on TaskExecutor, then hands the code to
 * LoginSDK.loginNormalFromCloud.
 */
package com.cmcm.cn.loginsdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.cache.TaskExecutor;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;

/**
 * 普通登录，使用登陆code
 */
public class NormalLogin<T> implements LoginStrategy<T> {
    @Override
    public void login(final Context context, final T t, final String appPlat, final LoginStateCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // String.valueOf yields the text null for a null token, so a null code still
                // passes the emptiness check.
                String loginCode = String.valueOf(t);
                if (TextUtils.isEmpty(LoginSDK.getAppId()) || TextUtils.isEmpty(loginCode) || TextUtils.isEmpty(appPlat) ||
                        TextUtils.isEmpty(LoginSDK.getAppSalt()) || callback == null || context == null) {
                    // Missing settings are logged, then an exception is thrown on the executor
                    // thread, and no callback method is called.
                    Log.e("login", "[login] appid = " + LoginSDK.getAppId()
                            + ", appPlat = " + appPlat
                            + ", loginStateCallback = " + callback + ", context = " + context);
                    throw new NullPointerException("login failed,check your params");
                }
                LoginSDK.getInstance().loginNormalFromCloud(appPlat,loginCode,callback);
            }
        });
    }


}
