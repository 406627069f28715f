/*
 * Shared login entry point; each strategy reads the token T its own way.
 */
package com.cmcm.cn.loginsdk.login;

import android.content.Context;

import com.cmcm.cn.loginsdk.callback.LoginStateCallback;

public interface LoginStrategy<T> {
    void login(Context context, T token, String appPlat, LoginStateCallback callback);
}
