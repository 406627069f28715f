package com.cmcm.ad.fullscreen.api;

import android.app.Activity;

/**
 * Entry point keyed by the developer's codeId rather than by placement. isPreloadType selects the
 * stricter readiness check, which also requires the ad to have been cached within the timeout. The
 * three-argument showAd takes no VideoPlayCallback. Use the four-argument form to receive playback
 * events.
 */
public interface AdService {

    /**
     * Load full screen video ad with callback
     *
     * @param codeId             parameter id passed by the developer
     * @param adOrientation      full screen video ad layout type
     * @param videoAdLoadCallback callback
     */
    void loadAd(String codeId, int adOrientation, FullScreenAdLoadListener videoAdLoadCallback);

    /**
     * Check whether data is ready
     *
     * @param codeId        parameter id passed by the developer
     * @param isPreloadType whether to check the cache window
     * @return ad cache data load state
    */
    boolean isAdReady(String codeId, boolean isPreloadType);

    /**
     * Show full screen video ad
     *
     * @param activity               context
     * @param ad                   ad data
     * @param videoAdDisplayCallback callback
     */
    void showAd(Activity activity, AdInfo ad, FullScreenAdListener videoAdDisplayCallback);

    /**
     * Show full screen video ad
     *
     * @param activity context
     * @param ad ad data
     * @param videoAdDisplayCallback callback
     * @param videoPlayCallback video play state callback
     */
    void showAd(Activity activity, AdInfo ad, FullScreenAdListener videoAdDisplayCallback, VideoPlayCallback videoPlayCallback);

    /**
     * Preload full screen video ad
     *
     * @param codeId             parameter id passed by the developer
     * @param adOrientation      full screen video ad layout type
     * @param videoAdLoadCallback callback
     */
    void preloadAd(String codeId, int adOrientation, FullScreenAdLoadListener videoAdLoadCallback);
}
