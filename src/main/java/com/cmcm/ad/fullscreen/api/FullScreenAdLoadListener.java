package com.cmcm.ad.fullscreen.api;

/**
 * Full screen video ad loading callback
 */
public interface FullScreenAdLoadListener {

    /**
     * When video ad loading fails.
     *
     * @param code error code
     * @param message description
     */
    void onError(int code, String message);

    /**
     * When the ad data has loaded
     *
     * @param ad ad data
     */
    void onFullScreenVideoAdLoad(AdInfo ad);

    /**
     * Caching completes.
     *
     * @param ad ad data
     */
    void onFullScreenVideoAdCached(AdInfo ad);
}
