/*
 * Supplies both the gate that decides on reward ads and the reward video ad.
 */
package com.cmcm.ads.reward;

public interface RewardAdProvider {
    RewardGate getGate();
    RewardVideoAd getAd();
}
