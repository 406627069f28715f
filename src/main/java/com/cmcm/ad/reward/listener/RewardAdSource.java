/*
 * Reward ad contract keyed by a placement id on each call. It covers load and preload with a time
 * value, show with or without a download listener, and a readiness check.
 */
package com.cmcm.ad.reward.listener;

import android.app.Activity;

public interface RewardAdSource {
    void loadAd(String pid, int time, RewardAdLoadListener listener);

    void preloadAd(String pid,int time, RewardAdLoadListener listener);

    void showAd(Activity ctx, AdInfo ad, RewardAdInteractionListener listener);
    void showAdWithDownload(Activity ctx,AdInfo ad,RewardAdInteractionListener listener,DownloadListener2 d);

    boolean isAdReady(String pid,boolean isShown);
}
