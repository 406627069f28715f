package com.cmcm.ad.fullscreen.api;

/**
 * Full screen video ad callback
 */
public interface FullScreenAdListener {

    /**
     * When the ad is shown.
     */
    void onAdShow();

    /**
     * When ad video bar is clicked.
     */
    void onAdVideoBarClick();

    /**
     * When the ad is closed.
     */
    void onAdClose();

    /**
     * When the video ad is playing complete.
     */
    void onVideoComplete();

    /**
     * When the video ad fails to be shown.
     *
     * @param code error code
     * @param message description
     */
    void onAdError(int code, String message);

    /**
     * When user clicks the "skip" button during the video playing process.
     */
    void onSkippedVideo();
}
