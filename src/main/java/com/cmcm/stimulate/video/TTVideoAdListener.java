/*
 * Declares the callbacks fired on video ad show, click, completion, close, reward check and error,
 * plus a free-form onAction.
 */
package com.cmcm.stimulate.video;

public interface TTVideoAdListener {

    void onAction(Object... args);

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onVideoComplete();

    void onVideoAdClose();

    void onVideoAdShow();

    void onVideoAdClick();

    void onError(int code, String msg);
}
