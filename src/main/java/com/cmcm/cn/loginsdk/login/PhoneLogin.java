/*
 * Runs SMS-code login on TaskExecutor. It saves the app id, salt and platform through
 * AppSaveAccountInfoUtils, then sends the name and code built from LoginSDK.getPhone and the token
 * to loginPhoneFromCloud. loginUser posts to the user-login path through LoginRequest.request.
 */
package com.cmcm.cn.loginsdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.cache.TaskExecutor;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;

public class PhoneLogin<T> extends LoginRequest implements LoginStrategy<T> {
    private static final String USER_LOGIN_PATH = "/v1/api/userLogin";

    @Override
    public void login(final Context context, final T token, final String appPlat, final LoginStateCallback callback) {
        // A null context or an empty token string returns before anything is queued.
        if (TextUtils.isEmpty(String.valueOf(token)) || context == null){
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String smsCode = String.valueOf(token);
                if (TextUtils.isEmpty(LoginSDK.getAppId()) || TextUtils.isEmpty(smsCode) || TextUtils.isEmpty(appPlat) ||
                        TextUtils.isEmpty(LoginSDK.getAppSalt()) || callback == null || context == null) {
                    throw new NullPointerException("login failed,check your params");
                }
                // 保存appid salt
                AppSaveAccountInfoUtils.saveAppAccountInfo(context, LoginSDK.getAppId(),
                        LoginSDK.getAppSalt(), appPlat);
                // The phone number is read from LoginSDK at run time, so it must be set before
                // this task runs; if it is missing, String.format writes name=null.
                String params = String.format("name=%s&code=%s", LoginSDK.getPhone(), smsCode);
                LoginSDK.getInstance().loginPhoneFromCloud(appPlat,params,callback);
            }
        });
    }

    public static void loginUser(final Context context, final LoginRequestCallback callback) {
        request(context, USER_LOGIN_PATH, callback);
    }
}
