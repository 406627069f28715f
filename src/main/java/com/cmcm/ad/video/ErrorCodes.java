/*
 * Shared numeric error codes and messages reported through load and show listeners for full-screen
 * and reward video ads.
 */
package com.cmcm.ad.video;

public interface ErrorCodes {
    int ACTIVITY_INVALID_CODE = 10007;
    String ACTIVITY_INVALID_MSG = "activity is null or isFinishing";

    int DOWNLOAD_FAILED_CODE = 10008;
    String DOWNLOAD_FAILED_MSG = "video file download failure";

    /**
     * The only code here without a paired message constant.
     */
    int EXTRA_ERROR_CODE = 10011;

    /**
     * One code serves both the full-screen and reward in-progress messages; the message text tells
     * them apart.
     */
    int FETCH_IN_PROGRESS_CODE = 10003;
    String FETCH_FULLSCREEN_IN_PROGRESS_MSG = "already in fetch full screen video ad";
    String FETCH_REWARD_IN_PROGRESS_MSG = "already in fetch reward video ad";
    String FULLSCREEN_AD_NULL_MSG = "IFullScreenVideoAd is null";
    String FULLSCREEN_AD_SHOWING_MSG = "current full screen video ad is showing";

    /**
     * Both config messages share this code: one for a missing place id, one for an empty id.
     */
    int TIANMA_PLACE_MISSING_CODE = 10009;
    String TIANMA_PLACE_MISSING_MSG = "place id not in tian ma config";
    String TIANMA_ID_EMPTY_MSG = "parameter id is empty in tian ma config";

    int TIMEOUT_CODE = 10010;
    String TIMEOUT_MSG = "request time out";

    int LISTENER_NULL_CODE = 10001;
    String LISTENER_NULL_MSG = "listener is null";

    int NOT_LOADED_CODE = 10006;
    String NOT_LOADED_MSG = "video ad data not load";

    int PARAM_ERROR_CODE = 10005;
    String PARAM_ERROR_MSG = "parameter error";

    int PLACE_ID_EMPTY_CODE = 10000;
    String PLACE_ID_EMPTY_MSG = "place id is empty";

    int PRELOAD_IN_PROGRESS_CODE = 10004;
    String PRELOAD_FULLSCREEN_IN_PROGRESS_MSG = "already in preload full screen video ad";
    String PRELOAD_REWARD_IN_PROGRESS_MSG = "already in preload reward video ad";

    /**
     * These messages have no code of their own, so callers pair them with an existing one.
     */
    String REWARD_AD_NULL_MSG = "IRewardVideoAd is null";
    String REWARD_AD_SHOWING_MSG = "current reward video ad is showing";
}
