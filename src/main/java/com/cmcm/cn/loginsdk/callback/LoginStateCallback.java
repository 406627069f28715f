/*
 * Delivers a login request's outcome: the signed-in user, or an error code with its message.
 */
package com.cmcm.cn.loginsdk.callback;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;

/**
 * Result of a login request. It is called on the thread that ran the request.
 */
public interface LoginStateCallback {
    void onSuccess(UserInfoBean userInfoBean);

    void onError(int errorCode, String errorMsg);
}
