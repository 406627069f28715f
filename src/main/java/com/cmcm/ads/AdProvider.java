/*
 * Gives access to the reward ad provider through a single getter.
 */
package com.cmcm.ads;

import com.cmcm.ads.reward.RewardAdProvider;

public interface AdProvider {
    RewardAdProvider getAdFactory();
}
