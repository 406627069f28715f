/*
 * Returns a new RewardVideoFactory each time the ad factory is requested.
 */
package com.cmcm.news.business.novelsdk.reward;

import com.cmcm.ads.AdProvider;
import com.cmcm.ads.reward.RewardAdProvider;

/**
 * SDK提供的广告入口
 */
public class RewardVideoSdkProvider implements AdProvider {
    @Override
    public RewardAdProvider getAdFactory() {
        return new RewardVideoFactory();
    }
}
