/*
 * Contract to load or preload reward ads, show one with interaction and download listeners, and
 * ask whether one is ready.
 */
package com.cmcm.ad.reward.listener;

import android.app.Activity;

public interface RewardAdProvider {
    void loadAd(int time, RewardAdLoadListener listener);

    void preloadAd(int time, RewardAdLoadListener listener);

    void showAd(Activity ctx,AdInfo ad,RewardAdInteractionListener listener,DownloadListener2 d);

    boolean isReady(boolean isShown);

}
