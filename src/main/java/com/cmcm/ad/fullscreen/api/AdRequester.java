package com.cmcm.ad.fullscreen.api;

/**
 * A single ad source. In AbstractAdRequester subclasses, requestAd returns at once and the
 * listener is called later from the fixed pool.
 */
public interface AdRequester {

    /**
     * Get the ad source type of this requester.
     *
     * @return requester ad type
     */
    byte getAdType();

    /**
     * Load ads data
     *
     * @param isPreload    whether to preload
     * @param orientation  horizontal or vertical video type
     * @param listener ad data load callback
     */
    void requestAd(boolean isPreload, int orientation, FullScreenAdLoadListener listener);
}
