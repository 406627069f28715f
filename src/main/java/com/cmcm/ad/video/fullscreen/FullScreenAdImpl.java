/*
 * Per-placement full-screen video ad provider that delegates loading, readiness and display to a
 * FullScreenAdLoader built in the constructor. Every caller listener is wrapped in an anonymous
 * adapter that forwards each event only when the listener is non-null, so the loader can always
 * call back. Preload refuses to start while a fetch or another preload is pending. Closing a shown
 * ad triggers a new preload when the network is up.
 */
package com.cmcm.ad.video.fullscreen;

import android.app.Activity;
import android.content.Context;

import com.cmcm.ad.common.util.AdLog;
import com.cmcm.download.util.NetworkUtils;
import com.cmcm.ad.video.ErrorCodes;
import com.cmcm.ad.fullscreen.api.AdInfo;
import com.cmcm.ad.fullscreen.api.AdProvider;
import com.cmcm.ad.fullscreen.api.FullScreenAdListener;
import com.cmcm.ad.fullscreen.api.FullScreenAdLoadListener;
import com.cmcm.ad.fullscreen.api.VideoPlayCallback;
import com.cmcm.ad.fullscreen.loader.FullScreenAdLoader;

public class FullScreenAdImpl implements AdProvider {
    private static final String TAG = "FullScreenAd";
    /**
     * Owns all load and show state for this placement; there is one loader per instance.
     */
    private FullScreenAdLoader logic;
    /**
     * Kept for the network check after an ad closes.
     */
    private Context context;
    private String placeId;

    public FullScreenAdImpl(Context context, String placeId) {
        this.context = context;
        this.placeId = placeId;
        logic = new FullScreenAdLoader(context, placeId);
    }

    @Override
    public boolean isAdReady(boolean ignoreTimeOut) {
        return logic.isAdReady(ignoreTimeOut);
    }

    @Override
    public void loadAd(final int timeout, final FullScreenAdLoadListener listener) {
        // A plain load skips the in-progress checks that preloadAd performs and passes
        // preload=false to the loader.
        loadAd(false, timeout, listener);
    }

    @Override
    public void preloadAd(final int timeout, final FullScreenAdLoadListener listener) {
        // 正在fetch
        if (logic.isWaitingForLoad()) {
            AdLog.e(TAG, placeId + ":FullScreenVideoAdLogic [preloadFullScreenVideoAd] " +
                    ErrorCodes.FETCH_FULLSCREEN_IN_PROGRESS_MSG);
            if (listener != null) {
                // The listener may be null here, as in the preload fired after a close, so errors
                // are then only logged.
                listener.onError(ErrorCodes.FETCH_IN_PROGRESS_CODE, ErrorCodes.FETCH_FULLSCREEN_IN_PROGRESS_MSG);
            }
            return;
        }
        // 正在preload
        if (logic.isWaitingForPreload()) {
            AdLog.e(TAG, placeId + ":FullScreenVideoAdLogic [preloadFullScreenVideoAd] " +
                    ErrorCodes.PRELOAD_FULLSCREEN_IN_PROGRESS_MSG);
            if (listener != null) {
                listener.onError(ErrorCodes.PRELOAD_IN_PROGRESS_CODE, ErrorCodes.PRELOAD_FULLSCREEN_IN_PROGRESS_MSG);
            }
            return;
        }
        loadAd(true, timeout, listener);
    }

    @Override
    public void showAd(final Activity activity, final AdInfo info, final FullScreenAdListener listener, final VideoPlayCallback callback) {
        // Show events are forwarded one to one; only onAdClose adds behaviour.
        logic.showAd(activity, info, new FullScreenAdListener() {
            @Override
            public void onAdVideoBarClick() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
                // 当网络可用时，尝试preload下一次全屏视频广告
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // The follow-up preload passes a null listener, so its outcome is not reported
                    // to any caller.
                    preloadAd(info.getAdType(), null);
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onAdError(int code, String msg) {
                if (listener != null) {
                    listener.onAdError(code, msg);
                }
            }

            @Override
            public void onSkippedVideo() {
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }
        }, callback);
    }

    /**
     * Common path for loadAd and preloadAd, differing only in the preload flag handed to the
     * loader; the wrapper shields the loader from a null listener.
     */
    private void loadAd(boolean preload, final int timeout, final FullScreenAdLoadListener listener) {
        logic.loadAd(preload, timeout, new FullScreenAdLoadListener() {
            @Override
            public void onFullScreenVideoAdLoad(AdInfo info) {
                if (listener != null) {
                    listener.onFullScreenVideoAdLoad(info);
                }
            }

            @Override
            public void onFullScreenVideoAdCached(AdInfo info) {
                if (listener != null) {
                    listener.onFullScreenVideoAdCached(info);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }
}
