package com.cmcm.cn.loginsdk.commonlogin.api;

/**
 * The QQ login that a login view is handed (IAccountLoginView.setQQLogin); nothing in the tree calls it.
 */
public interface QqLogin {
}
