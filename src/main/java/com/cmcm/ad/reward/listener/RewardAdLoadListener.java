package com.cmcm.ad.reward.listener;

public interface RewardAdLoadListener {
    void onAdLoaded(AdInfo ad);

    /**
     * @param errcode error code
     * @param msg reason
     */
    void onError(int errcode,String msg);

    /**
     * The ad argument may be null; SdkRewardLoader always passes null.
     */
    void onAdCached(AdInfo ad);


}
