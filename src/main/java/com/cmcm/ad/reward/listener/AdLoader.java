/*
 * Contract for an ad source: a source type byte and a listener-driven load.
 */
package com.cmcm.ad.reward.listener;

public interface AdLoader {
    byte getSourceType();

    void load(boolean isPreload, int videoType, RewardAdLoadListener listener);
}
