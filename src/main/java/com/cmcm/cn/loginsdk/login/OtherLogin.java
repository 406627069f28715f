/*
 * Encrypts a user-info string with a key loaded from an app asset and sends it to
 * LoginSDK.loginOtherFromCloud, all on TaskExecutor. Before encrypting, containsCurrentUser
 * compares the info with the account in AccountStorage and skips the login when the info already
 * names that user. The context passed to login is kept in a field because containsCurrentUser and
 * the key loading read it.
 */
package com.cmcm.cn.loginsdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.cache.TaskExecutor;
import com.cmcm.cn.loginsdk.cache.crypto.CipherUtils;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;

/**
 * 登录第三方
 */
public class OtherLogin<T> implements LoginStrategy<T> {

    private Context context;

    @Override
    public void login(final Context context, final T t, final String appPlat, final LoginStateCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    OtherLogin.this.context = context;
                    String userInfo = String.valueOf(t);
                    Log.e("login", "[login] appid = " + LoginSDK.getAppId()
                            + ", appPlat = " + appPlat
                            + ", loginStateCallback = " + callback + ", context = " + context);
                    // This check and every later failure are caught below and only printed, so the
                    // callback hears nothing.
                    if (TextUtils.isEmpty(LoginSDK.getAppId()) || TextUtils.isEmpty(userInfo) || TextUtils.isEmpty(appPlat)
                            || TextUtils.isEmpty(LoginSDK.getAppSalt()) || callback == null || context == null) {
                        throw new NullPointerException("login failed,check your params");
                    }
                    if (containsCurrentUser(userInfo)){
                        return;
                    }

                    // The key is read from the asset named by CipherUtils.KEY_ASSET_NAME and
                    // applied to the UTF-8 bytes of the info; tab, carriage-return and line-feed
                    // characters are then removed from the encrypted text.
                    String loginuserInfo = CipherUtils.encrypt(CipherUtils.loadKey(OtherLogin.this.context.getResources()
                            .getAssets().open(CipherUtils.KEY_ASSET_NAME)), userInfo.getBytes("UTF-8"))
                            .replaceAll("\\\\s*|\\t|\\r|\\n", "");

                    LoginSDK.getInstance().loginOtherFromCloud(appPlat, loginuserInfo, callback);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断accountstore 中是否包含当前的用户，避免重复登录
     */
    private boolean containsCurrentUser(String userInfo) {
        // A match needs a non-empty nickname that appears anywhere inside the info string; for
        // example, the nickname ab matches info containing abc.
        UserInfoBean currentUser = AccountStorage.getInstance(context).getUserInfo();
        if (currentUser != null) {
            if (!TextUtils.isEmpty(currentUser.getNickName()) && userInfo.contains(currentUser.getNickName())) {
                return true;
            }
        }
        return false;
    }
}
