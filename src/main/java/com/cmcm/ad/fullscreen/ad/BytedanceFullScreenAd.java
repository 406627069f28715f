/*
 * Wraps one ad object delivered by the SDK loader as an AbstractAd. The caller's listener and
 * video callback are wrapped in SDK callback objects that forward each event with a null check.
 * show and setMute pass straight through to the SDK object. Availability is worked out from the
 * inherited creation and cache timestamps, compared against VideoConstants.CACHE_TIMEOUT_MILLIS.
 * BytedanceRequester builds an instance when a load succeeds, and FullScreenAdLoader registers
 * both callbacks before calling show.
 */
package com.cmcm.ad.fullscreen.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.t;
import com.bytedance.sdk.openadsdk.x;
import com.cmcm.ad.video.VideoConstants;
import com.cmcm.ad.fullscreen.api.FullScreenAdListener;
import com.cmcm.ad.fullscreen.api.VideoPlayCallback;

public class BytedanceFullScreenAd extends AbstractAd {

    private x ttFullScreenAd;

    public BytedanceFullScreenAd(String placementId, String codeId, int adType, x ttFullScreenAd) {
        super(placementId, codeId, adType);
        this.ttFullScreenAd = ttFullScreenAd;
    }

    /**
     * Maps the integer from ttFullScreenAd.a() to a level: 3 gives LEVEL_HIGH (2), 2 gives
     * LEVEL_MID (3), 4 gives 1, and any other value gives 5, so LEVEL_LOW is never returned here.
     */
    @Override
    public int getAdLevel() {
        int adLevel;
        switch (ttFullScreenAd.a()) {
            case 2:
                adLevel = LEVEL_MID;
                break;
            case 3:
                adLevel = LEVEL_HIGH;
                break;
            case 4:
                adLevel = 1;
                break;
            default:
                adLevel = 5;
                break;
        }
        return adLevel;
    }

    @Override
    public void setAdListener(final FullScreenAdListener callback) {
        // Each SDK callback forwards to one FullScreenAdListener method, and the null checks let
        // the caller pass null; onAdError is not called from this bridge.
        ttFullScreenAd.a(new x.a_2() {

            @Override
            public void a() {
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void b() {
                if (callback != null) {
                    callback.onAdVideoBarClick();
                }
            }

            @Override
            public void c() {
                if (callback != null) {
                    callback.onAdClose();
                }
            }

            @Override
            public void d() {
                if (callback != null) {
                    callback.onVideoComplete();
                }
            }

            @Override
            public void e() {
                if (callback != null) {
                    callback.onSkippedVideo();
                }
            }

        });
    }

    @Override
    public void setVideoCallback(final VideoPlayCallback videoPlayCallback) {
        // Every callback passes its arguments on unchanged and in the same order, so the meaning
        // of each value is whatever the SDK reports; a null videoPlayCallback makes every event a
        // no-op.
        ttFullScreenAd.a(new t() {
            @Override
            public void a() {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onVideoStart();
                }
            }

            @Override
            public void a(long videoDuration, long currentPlaytime, String networkState, String percent) {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onVideoLoad(videoDuration, currentPlaytime, networkState, percent);
                }
            }

            @Override
            public void b(long playDuration, long videoTotalDuration, String networkState, String percent) {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onVideoPlay(playDuration, videoTotalDuration, networkState, percent);
                }
            }

            @Override
            public void c(long playDuration, long videoTotalDuration, String networkState, String percent) {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onVideoPause(playDuration, videoTotalDuration, networkState, percent);
                }
            }

            @Override
            public void a(long playDuration, String errorCode, String extraInfo) {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onVideoError(playDuration, errorCode, extraInfo);
                }
            }

            @Override
            public void a(String videoUrl, String networkState) {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onVideoInfo(videoUrl, networkState);
                }
            }
        });
    }

    @Override
    public void show(Activity activity) {
        ttFullScreenAd.a(activity);
    }

    @Override
    public void setMute(boolean mute) {
        ttFullScreenAd.a(mute);
    }

    /**
     * With isPreload the ad must also be inside the cache window; without it, only a non-null SDK
     * object and the age since construction count.
     */
    @Override
    public boolean isAdAvailable(boolean isPreload) {
        if (isPreload) {
            return isWithinShowWindow();
        }
        return isLoaded();
    }

    private boolean isLoaded() {
        // Age is measured from construction, not from the start of the load, and the comparison is
        // strict: created at t and checked at t+5000 ms, it passes only if the timeout is above
        // 5000.
        return ttFullScreenAd != null && (System.currentTimeMillis() - getCreateTime() < VideoConstants.CACHE_TIMEOUT_MILLIS);
    }

    private boolean isWithinShowWindow() {
        // Both ages must be under the timeout; while cacheTime is still 0, the second age equals
        // the current epoch time in milliseconds.
        return isLoaded() && (System.currentTimeMillis() - getCacheTime() < VideoConstants.CACHE_TIMEOUT_MILLIS);
    }

    @Override
    public int getAdSource() {
        return 1;
    }

    /**
     * The same value BytedanceRequester.getAdType returns.
     */
    @Override
    public byte getSourceType() {
        return 3;
    }

    /**
     * FullScreenAdLoader passes this id and getPackageName, together with the placement and slot
     * ids, to the cache service's recordShow and recordClick.
     */
    @Override
    public int getSdkAppId() {
        return 8009;
    }

    @Override
    public String getPackageName() {
        return "com.tt.ad";
    }
}
