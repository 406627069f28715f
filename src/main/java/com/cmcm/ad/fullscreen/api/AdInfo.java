package com.cmcm.ad.fullscreen.api;

/**
 * Read-only view of a loaded full screen ad. FullScreenAdLoader casts every instance to
 * AbstractAd, so implementations must extend it. isAdAvailable(true) also requires the ad to have
 * been cached within the timeout. getPackageName, getPlacementId, getSlotId and getSdkAppId
 * together key the show and click records.
 */
public interface AdInfo {

    /**
     * Get the ad slot placement id
     * @return ad slot placement id
     */
    String getPlacementId();

    /**
     * Get the ad slot id
     * @return ad slot id
     */
    String getSlotId();

    /**
     * Get ad layout type
     * @return horizontal video ad type or vertical video ad type
     */
    int getAdType();

    /**
     * Get whether the ad is shown.
     *
     * @return ad show state flag
     */
    boolean isShown();

    /**
     * Get whether the ad is clicked.
     *
     * @return ad click state flag
     */
    boolean isClicked();

    /**
     * Get the ad level.
     *
     * @return ad level int value
     */
    int getAdLevel();

    /**
     * Get whether the ad is available.
     *
     * @param useCacheWindow true to also check the time since the ad was cached
     * @return ad availability state flag
     */
    boolean isAdAvailable(boolean useCacheWindow);

    /**
     * Get the ad source.
     *
     * @return constant value
     */
    int getAdSource();

    /**
     * Get ad source providers.
     *
     * @return ad source provider type
     */
    byte getSourceType();

    /**
     * Get the sdk app id associated with the sdk type
     *
     * @return sdk app id
     */
    int getSdkAppId();

    /**
     * Get the sdk package name associated with the sdk type
     *
     * @return sdk package name
     */
    String getPackageName();
}
