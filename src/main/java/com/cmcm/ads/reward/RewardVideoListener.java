/*
 * Receives the events of a reward video ad shown through showAd, from display and clicks through
 * playback errors, completion, reward verification and closing.
 */
package com.cmcm.ads.reward;

public interface RewardVideoListener {

    /**
     * 激励广告显示时回调
     */
    void onVideoAdShow();

    /**
     * 激励广告播放出现错误时回调
     */
    void onError(int code, String msg);

    /**
     * 激励广告播放完成时回调
     */
    void onVideoComplete();

    /**
     * 激励广告验证时回调
     */
    void onRewardVerify(boolean isSuccess, int code, String msg);

    /**
     * 激励广告点击时回调
     */
    void onVideoAdClick();

    void onVideoAdClose();
}
