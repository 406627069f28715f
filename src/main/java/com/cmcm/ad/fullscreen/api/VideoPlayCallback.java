package com.cmcm.ad.fullscreen.api;

/**
 * Playback events relayed from the SDK for one shown ad. Arguments are passed through unchanged,
 * in the order the SDK gives them, with no unit conversion or validation. A null callback is
 * allowed: the relay checks for null before each call and drops the event.
 */
public interface VideoPlayCallback {

    /**
     * When video starts to play.
     */
    void onVideoStart();

    /**
     * Get the information about the video.
     *
     * @param videoDuration first value reported by the sdk
     * @param currentPlayTime second value reported by the sdk
     */
    void onVideoInfo(String videoDuration, String currentPlayTime);

    /**
     * Get the information about video playing error.
     *
     * @param playPosition play position at the current moment
     * @param statusType status type reported by the sdk
     * @param error error reported by the sdk
     */
    void onVideoError(long playPosition, String statusType, String error);

    /**
     * Get the information about video loading.
     *
     * @param playPosition play position at the current moment
     * @param videoDuration video total length
     * @param controllerStatus video controller status
     * @param danmuDesc extra description
     */
    void onVideoLoad(long playPosition, long videoDuration,
                     String controllerStatus, String danmuDesc);

    /**
     * Get the information about video play state change.
     *
     * @param playPosition play position at the current moment
     * @param videoDuration video total length
     * @param controllerStatus video controller status
     * @param danmuDesc extra description
     */
    void onVideoPlay(long playPosition, long videoDuration,
                     String controllerStatus, String danmuDesc);

    /**
     * Get the information about video is paused.
     *
     * @param playPosition play position at the current moment
     * @param videoDuration video total length
     * @param controllerStatus video controller status
     * @param danmuDesc extra description
     */
    void onVideoPause(long playPosition, long videoDuration,
                      String controllerStatus, String danmuDesc);
}
