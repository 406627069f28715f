package com.cmcm.cn.loginsdk.commonlogin.api;

/**
 * Listener that a login view reports to (IAccountLoginView.setLoginSDKListener); nothing in the tree calls it.
 */
public interface LoginSDKListener {
}
