/*
 * Callbacks for a reward ad on screen: show, error, bar click, close and video completion.
 */
package com.cmcm.ad.reward.listener;

public interface RewardAdInteractionListener {
    void onAdShow();

    void onAdError(int errorCode, String errorMsg);

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

}
