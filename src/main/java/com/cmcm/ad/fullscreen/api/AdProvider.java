package com.cmcm.ad.fullscreen.api;

import android.app.Activity;

/**
 * Per-placement entry point. isAdReady(true) is the stricter check: the ad must be loaded and also
 * cached within the timeout. FullScreenAdLoader rejects, with code 10005, any AdInfo other than
 * the one from its latest load.
 */
public interface AdProvider {

    /**
     * Preload full screen video ad (cache)
     *
     * @param orientation full screen video ad layout type
     * @param callback video ad loading callback
     */
    void preloadAd(int orientation, FullScreenAdLoadListener callback);

    /**
     * Refresh ads data.
     *
     * @param orientation full screen video ad layout type
     * @param callback    video ad loading callback
     */
    void loadAd(int orientation, FullScreenAdLoadListener callback);

    /**
     * Show full screen video ad
     *
     * @param activity context
     * @param adInfo       ad data
     * @param adListener video ad display callback
     * @param videoPlayCallback video playing state callback
     */
    void showAd(Activity activity, AdInfo adInfo, FullScreenAdListener adListener, VideoPlayCallback videoPlayCallback);

    /**
     * Check whether the ad data is ready
     *
     * @param isPreload whether to check the cache window
     * @return ad readiness state
     */
    boolean isAdReady(boolean isPreload);
}
