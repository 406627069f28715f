/*
 * Gives a new RewardVideoAdapter on each getAd call, and the shared NovelAdController as the gate
 * that decides whether ads may show.
 */
package com.cmcm.news.business.novelsdk.reward;

import com.cmcm.ads.reward.RewardAdProvider;
import com.cmcm.ads.reward.RewardGate;
import com.cmcm.ads.reward.RewardVideoAd;
import com.cmcm.news.business.novelsdk.ad.NovelAdController;

public class RewardVideoFactory implements RewardAdProvider {

    @Override
    public RewardVideoAd getAd() {
        return new RewardVideoAdapter();
    }

    @Override
    public RewardGate getGate() {
        return NovelAdController.getInstance();
    }
}
