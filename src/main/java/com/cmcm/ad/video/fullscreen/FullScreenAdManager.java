/*
 * Process-wide entry point for full-screen video ads that validates arguments and routes each call
 * to a FullScreenAdImpl kept per placement id. Providers are created lazily on first use and
 * cached in adMap for the life of the singleton, so load, preload, readiness and show for one
 * placement all share the same loader state. Invalid input is reported through the listener's
 * error method with codes from ErrorCodes and logged.
 */
package com.cmcm.ad.video.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.common.util.AdLog;
import com.cmcm.ad.video.ErrorCodes;
import com.cmcm.ad.fullscreen.api.AdInfo;
import com.cmcm.ad.fullscreen.api.AdProvider;
import com.cmcm.ad.fullscreen.api.AdService;
import com.cmcm.ad.fullscreen.api.FullScreenAdListener;
import com.cmcm.ad.fullscreen.api.FullScreenAdLoadListener;
import com.cmcm.ad.fullscreen.api.VideoPlayCallback;

import java.util.HashMap;

/**
 * 管理FullScreenAdImpl实例对象
 */

public class FullScreenAdManager implements AdService {
    public static final String TAG = "FullScreenAd";
    private Context context;
    /**
     * Maps placement id to its provider; it is only touched inside the synchronized getAdLogic.
     */
    private HashMap<String, AdProvider> adMap = new HashMap<>();

    private FullScreenAdManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking over the volatile instance; the context comes from the ad SDK's host
     * info on the first call only.
     */
    public static FullScreenAdManager getInstance() {
        if (instance == null) {
            synchronized (FullScreenAdManager.class) {
                if (instance == null) {
                    instance = new FullScreenAdManager(ServiceLocator.getAdSdk().getHostInfo().getContext());
                }
            }
        }
        return instance;
    }

    private static volatile FullScreenAdManager instance;

    @Override
    public boolean isAdReady(String placeId, boolean ignoreTimeOut) {
        // An empty placement id counts as not ready instead of creating a provider.
        if (TextUtils.isEmpty(placeId)) {
            AdLog.e(TAG, placeId + ":FullScreenVideoAdManager [isFullScreenVideoAdValid] placeId is empty ");
            return false;
        }
        AdProvider logic = getAdLogic(placeId);
        return logic.isAdReady(ignoreTimeOut);
    }

    /**
     * 获取全屏视频广告
     */
    @Override
    public void loadAd(String placeId, int timeout, FullScreenAdLoadListener listener) {
        // Unlike preloadAd, a load without a listener is dropped with only a log line, because its
        // result could not be delivered.
        if (listener == null) {
            AdLog.e(TAG, placeId + ":FullScreenVideoAdManager [fetchFullScreenVideoAd] " +
                    ErrorCodes.LISTENER_NULL_MSG + " ");
            return;
        }
        if (TextUtils.isEmpty(placeId)) {
            listener.onError(ErrorCodes.PLACE_ID_EMPTY_CODE,
                    ErrorCodes.PLACE_ID_EMPTY_MSG);
            AdLog.e(TAG, placeId + ":FullScreenVideoAdManager [fetchFullScreenVideoAd] placeId is empty ");
            return;
        }
        AdProvider logic = getAdLogic(placeId);
        logic.loadAd(timeout, listener);
    }

    /**
     * 预加载全屏视频广告
     */
    @Override
    public void preloadAd(String placeId, int timeout, FullScreenAdLoadListener listener) {
        // A null listener is accepted here; errors are then just logged.
        if (TextUtils.isEmpty(placeId)) {
            if (listener != null) {
                listener.onError(ErrorCodes.PLACE_ID_EMPTY_CODE, ErrorCodes.PLACE_ID_EMPTY_MSG);
            }
            AdLog.e(TAG, placeId +
                    ":FullScreenVideoAdManager [preloadFullScreenVideoAd] placeId is empty");
            return;
        }
        AdProvider logic = getAdLogic(placeId);
        logic.preloadAd(timeout, listener);
    }

    @Override
    public void showAd(Activity context, AdInfo data, FullScreenAdListener listener) {
        showAd(context, data, listener, null);
    }

    @Override
    public void showAd(Activity context, AdInfo data, FullScreenAdListener listener, VideoPlayCallback callback) {
        if (data == null) {
            AdLog.e(TAG, "FullScreenVideoAdManager [showFullScreenVideoAd] " + ErrorCodes.FULLSCREEN_AD_NULL_MSG + " ");
            if (listener != null) {
                listener.onAdError(ErrorCodes.LISTENER_NULL_CODE, ErrorCodes.FULLSCREEN_AD_NULL_MSG);
            }
            return;
        }
        // The placement is read from the ad info rather than passed in, so the provider is chosen
        // by the ad's own placement id.
        String placeId = data.getPlacementId();
        if (TextUtils.isEmpty(placeId)) {
            AdLog.e(TAG, placeId + ":FullScreenVideoAdManager [showFullScreenVideoAd] placeId is empty ");
            if (listener != null) {
                listener.onAdError(ErrorCodes.PLACE_ID_EMPTY_CODE, ErrorCodes.PLACE_ID_EMPTY_MSG);
            }
            return;
        }

        AdProvider logic = getAdLogic(placeId);
        logic.showAd(context, data, listener, callback);
    }

    /**
     * Synchronized so that concurrent callers for a new id create only one provider. For example,
     * two threads asking for the same unseen id both receive the single instance stored first.
     */
    private synchronized AdProvider getAdLogic(String placeId) {
        AdProvider logic = adMap.get(placeId);
        if (logic == null) {
            logic = new FullScreenAdImpl(context, placeId);
            adMap.put(placeId, logic);
        }
        return logic;
    }
}
