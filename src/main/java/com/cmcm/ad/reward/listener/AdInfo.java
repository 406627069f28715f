package com.cmcm.ad.reward.listener;

public interface AdInfo {

    String getSlotId();

    String getLabel();

    /**
     * is ad available
     * @param checkShowed true for checking show-able ad, false for check fresh ad
     */
    boolean isAvailable(boolean checkShowed);

    /**
     * @return the type of the ad
     */
    int getType();

    /**
     * @return true for the ad has been shown
     */
    boolean isShown();

    /**
     * @return true for the ad has been clicked
     */
    boolean isClicked();

    /**
     * SdkRewardAd returns only 1, 2, 3 or 5.
     */
    int getAdStatusCode();

    int getAdSourceId();

    String getAdSourcePackage();

    byte getAdSourceType();
}
