/*
 * Holds one process-wide user id, token and session secret as plain mutable fields, reached
 * through a lazily created singleton. It also starts a user-info fetch whose CoinInfo result goes
 * to the caller's callback.
 */
package com.cmcm.cmnews.commonlibrary.internal.account;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.CoinInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.AuthenticatedRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.UserInfoRequest;

public class UserSession {
    private String userId;
    private String token;
    private String sessionSecret;

    private UserSession() {
    }

    /**
     * The holder's static field is first initialized when this method touches it. JVM class
     * initialization runs once and under its own lock, so every caller shares one instance.
     */
    public static UserSession getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public void setSessionSecret(String sessionSecret) {
        this.sessionSecret = sessionSecret;
    }

    /**
     * A fresh request is built for each call, and its listener is set before fetch starts so the
     * result has a receiver.
     */
    public void fetchUserInfo(Context context, AuthenticatedRequest.ResultCallback<CoinInfo> callback) {
        UserInfoRequest request = new UserInfoRequest();
        request.setListener(callback);
        request.fetch(context);
    }

    private static class SingletonHolder {
        private static final UserSession INSTANCE = new UserSession();
    }
}
