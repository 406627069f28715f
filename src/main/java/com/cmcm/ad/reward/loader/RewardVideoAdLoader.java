/*
 * For one placement, keeps at most one loaded reward ad and serves it from memory while it is
 * still usable; otherwise it starts one fetch through RewardAdAggregator. Results go to a regular
 * listener and a preload listener. Flags record a show, a running fetch and the waiting request
 * kinds; notifyCached and notifyError clear them. A closed or failed show also drops the ad, so
 * the next load fetches again. Load, show and click stages are reported to ReporterHub, and shows
 * and clicks are also recorded in the ad cache service.
 */
package com.cmcm.ad.reward.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.common.util.AdLog;
import com.cmcm.ad.report.ReporterHub;
import com.cmcm.ad.video.reward.aggregation.RewardAdAggregator;
import com.cmcm.ad.reward.base.BaseRewardAd;
import com.cmcm.ad.reward.listener.AdInfo;
import com.cmcm.ad.reward.listener.DownloadListener2;
import com.cmcm.ad.reward.listener.RewardAdInteractionListener;
import com.cmcm.ad.reward.listener.RewardAdLoadListener;

public class RewardVideoAdLoader {
    private String placementId;
    private Context context;
    private RewardAdAggregator adLoader;
    private static final String TAG = "RewardVideoAd";
    private static final byte TRACK_START = 1;
    private static final byte TRACK_LOADED = 2;

    /**
     * the most recent loaded ad
     */
    private AdInfo loadedAd;

    /**
     * One listener per kind: a newer request replaces the older one, and each is cleared once it
     * has received a cached or error result.
     */
    private RewardAdLoadListener loadListener;
    private RewardAdLoadListener preloadListener;

    /**
     * just one ad load is allowed at any time
     */
    private volatile boolean isShowing;
    /**
     * Set when a fetch starts and cleared by notifyCached or resetState. While it is true, further
     * loadAd calls only register their listener.
     */
    private volatile boolean isLoading;
    /**
     * isWaitingForLoad and isPreloadPending are set per request kind in loadAd and cleared
     * together with isLoading. Within this class they are read only through their public getters.
     */
    private volatile boolean isWaitingForLoad;
    private volatile boolean isPreloadPending;
    private Handler mainHandler;

    public RewardVideoAdLoader(Context ctx, String placementId) {
        this.context = ctx;
        this.placementId = placementId;

        mainHandler = new Handler(Looper.getMainLooper());
        adLoader = new RewardAdAggregator(ctx, placementId, mainHandler);
    }

    public boolean isWaitingForLoad() {
        return isWaitingForLoad;
    }

    public boolean isPreloadPending() {
        return isPreloadPending;
    }

    /**
     * is there any ad fresh or showed
     */
    public boolean isAdAvailable(boolean isShown) {
        // With no stored ad nothing is available. Otherwise the ad's own age checks decide, and
        // true also requires a recent recorded cache time.
        if (loadedAd == null) {
            return false;
        }

        return loadedAd.isAvailable(isShown);
    }

    public void loadAd(boolean isPreload, int videoType, RewardAdLoadListener listener) {
        // With no configured sources the request fails at once with 10009, and no flag or listener
        // is touched.
        if (adLoader.getAdSources().isEmpty()) {
            if (listener != null) {
                listener.onError(10009, "place id not in tian ma config");
            }
            return;
        }

        // A showing ad blocks loads until it closes or errors, because only those two callbacks
        // reset isShowing.
        if (isShowing) {
            AdLog.info(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd] reward ad is showing, please wait");
            if (listener != null) {
                listener.onError(10011, "current reward video ad is showing");
            }
            return;
        }

        if (isPreload) {
            isPreloadPending = true;
            // A null preload listener keeps any earlier one, while a regular load always replaces
            // loadListener, even with null.
            if (listener != null) {
                preloadListener = listener;
            }
        } else {
            isWaitingForLoad = true;
            loadListener = listener;
        }

        //if hit cache
        if (isAdAvailable(true)) {
            AdLog.info(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd] getAdCache success from cache");
            // Hit on a fully ready ad: loaded and cached are reported together, and notifyCached
            // clears both listeners and the load flags.
            notifyLoadSuccess(loadedAd);
            notifyCached(loadedAd);
        } else if (isAdAvailable(false)) {      // hit but unshowed ad
            AdLog.info(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd] getAdData success from cache");
            // The ad is fresh but its cache time is not yet recorded, so only loaded is reported.
            // The listeners stay registered and the flags stay set until notifyCached or
            // notifyError runs.
            notifyLoadSuccess(loadedAd);
        } else {
            if (isLoading) {
                // a load is already in progress; its callbacks will notify the registered listeners
                return;
            }

            isLoading = true;
            AdLog.info(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd] start, isPreload " + isPreload);
            ReporterHub.getInstance().getShowDetailReporter().onAdReadyCachedWithDelay(placementId, TRACK_START, 0, (AdInfo) null);
            adLoader.load(isPreload, videoType, new RewardAdLoadListener() {
                @Override
                public void onError(int code, String msg) {
                    AdLog.error(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd] onError, code is " + code + ", message is " + msg);
                    ReporterHub.getInstance().getShowDetailReporter().onAdReadyCachedWithDelay(placementId, (byte) 4, code, (AdInfo) null);
                    // notifyError drops the stored ad and every flag before telling both
                    // listeners.
                    notifyError(code, msg);
                }

                @Override
                public void onAdLoaded(AdInfo ad) {
                    AdLog.info(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd] onRewardVideoAdLoad");
                    ReporterHub.getInstance().getShowDetailReporter().onAdReadyCachedWithDelay(placementId, TRACK_LOADED, 0, ad);
                    // The ad is stored before notifying, so isAdAvailable and showAd's identity
                    // check already see it inside the listener callbacks.
                    loadedAd = ad;
                    notifyLoadSuccess(ad);
                }

                @Override
                public void onAdCached(AdInfo ad) {
                    AdLog.info(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd] onRewardVideoAdCached");
                    ReporterHub.getInstance().getShowDetailReporter().onAdReadyCachedWithDelay(placementId, (byte) 3, 0, loadedAd);
                    // The callback's own argument is ignored in favour of loadedAd, because
                    // SdkRewardLoader passes null there. Recording the time lets isAvailable(true)
                    // pass within the cache window. The cast assumes every loaded ad extends
                    // BaseRewardAd.
                    if (loadedAd != null) {
                        ((BaseRewardAd) loadedAd).recordShowTime();
                    }

                    notifyCached(loadedAd);
                }
            });

        }
    }

    public void showAd(Activity ctx, final AdInfo ad, final RewardAdInteractionListener listener, DownloadListener2 d) {
        // Checks run in order: a live activity, no ad showing, the same object as the stored ad,
        // then freshness. Each failure gives the listener its own code and returns before the ad
        // is touched.
        if (ctx != null && !ctx.isFinishing()) {
            if (isShowing) {
                AdLog.info(TAG, placementId + ":RewardVideoAdAggregationLoader [showRewardVideoAd] reward ad is showing, please wait");
                if (listener != null) {
                    listener.onAdError(10011, "current reward video ad is showing");
                }
                return;
            }

            // This compares identity, not equality. An ad from an earlier load is rejected once
            // loadedAd has been replaced or cleared, even if that ad is still fresh.
            if (ad != loadedAd) {
                AdLog.error(TAG, placementId + ":RewardVideoAdAggregationLoader [showRewardVideoAd] parameter error");
                ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId, (byte) 6, 10005, (AdInfo) null);
                if (listener != null) {
                    listener.onAdError(10005, "parameter error");
                }
                return;
            }

            if (!isAdAvailable(false)) {    // unready
                AdLog.error(TAG, placementId + ":RewardVideoAdAggregationLoader [showRewardVideoAd] reward video ad data not ready");
                ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId, (byte) 6, 10006, (AdInfo) null);
                if (listener != null) {
                    listener.onAdError(10006, "video ad data not load");
                }
                return;
            }

            final BaseRewardAd rewardAd = (BaseRewardAd) ad;
            rewardAd.setDownloadListener(d);
            rewardAd.setInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // isShowing turns on only when the ad reports its show, not when show is
                    // called, and it stays on until close or error.
                    isShowing = true;
                    AdLog.info(TAG, ad.getSlotId() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] onAdShow");

                    ServiceLocator.getAdCacheService().recordShow(ad.getAdSourcePackage(), ad.getSlotId(), ad.getLabel(), ad.getAdSourceId());
                    ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId, (byte) 2, 0, ad);
                    rewardAd.markShown();
                    if (null != listener) {
                        listener.onAdShow();
                    }


                }

                @Override
                public void onAdVideoBarClick() {
                    AdLog.info(TAG, ad.getSlotId() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] onAdVideoBarClick");

                    // isClicked is read before markClicked, so the first click records 1 and any
                    // later click on the same ad records 2.
                    ServiceLocator.getAdCacheService().recordClick(ad.getAdSourcePackage(), ad.getSlotId(), ad.getLabel(), ad.getAdSourceId(), ad.isClicked() ? 2 : 1);
                    ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId, (byte) 3, 0, ad);
                    rewardAd.markClicked();
                    if (null != listener) {
                        listener.onAdVideoBarClick();
                    }

                }

                @Override
                public void onAdClose() {
                    AdLog.info(TAG, ad.getSlotId() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] onAdClose");
                    ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId, (byte) 5, 0, ad);
                    // The aggregator is told first. Then resetState drops the ad and the flags,
                    // and clearListeners empties both load listeners. The captured show listener
                    // is still notified afterwards.
                    adLoader.onAdClosed();

                    resetState();
                    clearListeners();

                    if (null != listener) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    AdLog.info(TAG, ad.getSlotId() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] onVideoComplete");
                    if (null != listener) {
                        listener.onVideoComplete();
                    }
                }

                @Override
                public void onAdError(int errorCode, String errorMsg) {
                    AdLog.error(TAG, ad.getSlotId() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] onAdError, code is " + errorCode);
                    ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId, (byte) 6, errorCode, ad);
                    // Same reset as on close, but the aggregator is not informed; a failed show
                    // still forces the next load to fetch again.
                    resetState();
                    clearListeners();
                    if (null != listener) {
                        listener.onAdError(errorCode, errorMsg);
                    }
                }
            });

            ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId, (byte) 1, 0, ad);
            rewardAd.show(ctx);
        } else {
            AdLog.error(TAG, placementId + ":RewardVideoAdManager [showRewardVideoAd] activity is null or isFinishing ");

            ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId, (byte) 6, 10007, (AdInfo) null);
            if (listener != null) {
                listener.onAdError(10007, "activity is null or isFinishing");
            }
        }
    }

    private void notifyLoadSuccess(final AdInfo ad) {
        // Both listeners get the same ad and neither is cleared here, because they still wait for
        // the cached result.
        if (loadListener != null) {
            loadListener.onAdLoaded(ad);
        }
        if (preloadListener != null) {
            preloadListener.onAdLoaded(ad);
        }
    }

    private void notifyCached(AdInfo ad) {
        // Each listener is used once and cleared after its cached callback. All load flags are
        // cleared, but loadedAd is kept for later cache hits.
        if (loadListener != null) {
            loadListener.onAdCached(ad);
            loadListener = null;
        }

        if (preloadListener != null) {
            preloadListener.onAdCached(ad);
            preloadListener = null;
        }

        isPreloadPending = false;
        isWaitingForLoad = false;
        isLoading = false;
    }

    private void notifyError(int errCode, String msg) {
        // State is reset first, so the stored ad is gone and every flag is false before either
        // listener runs.
        resetState();

        if (loadListener != null) {
            loadListener.onError(errCode, msg);
        }

        if (preloadListener != null) {
            preloadListener.onError(errCode, msg);
        }

        clearListeners();
    }

    private void resetState() {
        isShowing = false;
        isLoading = false;
        isWaitingForLoad = false;
        isPreloadPending = false;
        loadedAd = null;
    }

    private void clearListeners() {
        loadListener = null;
        preloadListener = null;
    }

}
