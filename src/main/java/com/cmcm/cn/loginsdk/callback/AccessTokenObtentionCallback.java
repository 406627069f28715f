package com.cmcm.cn.loginsdk.callback;

/**
 * This callback is used to interact with clients.
 */
public interface AccessTokenObtentionCallback {
    /**
     * Called to get access token successfully
     * @param accessToken access token
     * */
    void onObtention(String accessToken);

    /**
     * Called when error occurs in getting access token.
     * */
    void onError();
}
