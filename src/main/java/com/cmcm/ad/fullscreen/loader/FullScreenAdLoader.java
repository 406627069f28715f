/*
 * Runs the loading and showing of one full-screen ad per placement id. loadAd keeps at most one
 * normal and one preload listener. It answers from cachedAd while that ad is still available;
 * otherwise it starts a single AdCacheController load, whose callbacks store the ad, stamp its
 * cache time and notify both listeners. showAd accepts only the currently cached ad and wires its
 * events into reporting, cache-service records and the caller's listener. A close or show error
 * clears cachedAd, the flags and the listeners, so the next loadAd starts fresh; while isShowing
 * is set, both loads and shows are refused.
 */
package com.cmcm.ad.fullscreen.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.common.util.AdLog;
import com.cmcm.ad.report.ReporterHub;
import com.cmcm.ad.fullscreen.ad.AbstractAd;
import com.cmcm.ad.fullscreen.api.AdInfo;
import com.cmcm.ad.fullscreen.api.FullScreenAdListener;
import com.cmcm.ad.fullscreen.api.FullScreenAdLoadListener;
import com.cmcm.ad.fullscreen.api.VideoPlayCallback;
import com.cmcm.ad.video.fullscreen.cache.AdCacheController;

public class FullScreenAdLoader {

    private static final String TAG = "FullScreenAd";

    private static final byte TYPE_PRELOAD = 1;
    private static final byte TYPE_NORMAL = 2;
    private String placementId;
    private Context context;

    /**
     * Main-looper handler, also handed to AdCacheController.
     */
    private Handler mainHandler;

    /**
     * the ad is showing. onAdClose has not been called
     */
    private volatile boolean isShowing;
    /**
     * ads is loading data.
     */
    private volatile boolean isLoading;
    /**
     * waiting load of ads data
     */
    private volatile boolean waitingForLoad;
    /**
     * waiting preload of ads data
     */
    private volatile boolean waitingForPreload;

    /**
     * The only ad this loader hands out; showAd rejects any other instance, and reset sets it back
     * to null after a close, a show error or a load error.
     */
    private AdInfo cachedAd;
    /**
     * Listeners for the pending load. A later loadAd of the same kind replaces the stored one
     * without notifying it, except that a null preload listener leaves the old one in place.
     */
    private FullScreenAdLoadListener normalListener;
    private FullScreenAdLoadListener preloadListener;
    private AdCacheController cacheController;

    public FullScreenAdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        mainHandler = new Handler(Looper.getMainLooper());
        cacheController = new AdCacheController(context, placementId, mainHandler);
    }

    public boolean isWaitingForLoad() {
        return waitingForLoad;
    }

    public boolean isWaitingForPreload() {
        return waitingForPreload;
    }

    /**
     * Check whether the ad data is ready.
     *
     * @param isPreload if it is preloaded, you need to check whether the cache is not timed out.
     * @return true if data is ready
     */
    public boolean isAdReady(boolean isPreload) {
        // With no cached ad both modes report false, which makes loadAd start a request.
        if (cachedAd == null) {
            return false;
        }
        return cachedAd.isAdAvailable(isPreload);
    }

    public void loadAd(boolean isPreload, int orientation,
                       final FullScreenAdLoadListener listener) {
        // no code ids are configured for this place id
        if (cacheController.getCodeIds().isEmpty()) {
            if (listener != null) {
                listener.onError(10009,
                        "place id not in tian ma config");
            }
            return;
        }

        // Refused while showing, because onAdClose will reset cachedAd and clear the listeners,
        // which would drop whatever this load delivers.
        if (isShowing) {
            AdLog.d(TAG, placementId + ":FullScreenVideoAdAggregationLoader "
                    + "[loadFullScreenVideoAd] full screen ad is showing, please wait");
            if (listener != null) {
                listener.onError(10011,
                        "current full screen video ad is showing");
            }
            return;
        }

        // Listener and flag are stored before the cache checks, so the notify calls below also
        // reach any listener left by an earlier call that is still pending.
        if (isPreload) {
            waitingForPreload = true;
            if (listener != null) {
                preloadListener = listener;
            }
        } else {
            waitingForLoad = true;
            normalListener = listener;
        }

        // ad data is already loaded and cached
        if (isAdReady(true)) {
            // For BytedanceFullScreenAd, passing the cache-window check means it also passes the
            // plain check, so the stricter case is tested first; it ends the request, since
            // notifyCached clears the listeners and flags.
            AdLog.d(TAG, placementId + ":FullScreenVideoAdAggregationLoader "
                    + "[loadFullScreenVideoAd] getAdCache success from cache");
            notifyLoaded(cachedAd);
            notifyCached(cachedAd);
            return;
        }

        // ad data is already loaded
        if (isAdReady(false)) {
            AdLog.d(TAG, placementId + ":FullScreenVideoAdAggregationLoader "
                    + "[loadFullScreenVideoAd] getAdData success from cache");
            // Only the load event is sent; the listener stays registered until a later
            // notifyCached or notifyError, for example from a load already in flight.
            notifyLoaded(cachedAd);
            return;
        }

        // A second request during a load only registers its listener; the running load's callbacks
        // notify both kinds.
        if (isLoading) {
            return;
        }
        isLoading = true;

        AdLog.d(TAG, placementId + ":FullScreenVideoAdAggregationLoader "
                + "[loadFullScreenVideoAd] start, isPreload " + isPreload);
        ReporterHub.getInstance().getShowDetailReporter().onAdReadyCachedWithDelay(placementId,
                (byte) 1, 0, (AdInfo) null);
        // Apart from reset, this listener is the only place cachedAd is written.
        cacheController.load(isPreload, orientation, new FullScreenAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.e(TAG, placementId + ":FullScreenVideoAdAggregationLoader "
                        + "[loadFullScreenVideoAd] onError, code is " + code
                        + ", message is " + message);
                ReporterHub.getInstance().getShowDetailReporter().onAdReadyCachedWithDelay(placementId,
                        (byte) 4, code, (AdInfo) null);
                notifyError(code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(AdInfo ad) {
                AdLog.d(TAG, placementId + ":FullScreenVideoAdAggregationLoader "
                        + "[loadFullScreenVideoAd] onFullScreenVideoAdLoad");
                ReporterHub.getInstance().getShowDetailReporter().onAdReadyCachedWithDelay(placementId,
                        (byte) 2, 0, ad);
                // Stored before notifying, so a listener that calls isAdReady or showAd from
                // inside onFullScreenVideoAdLoad already sees this ad.
                cachedAd = ad;
                notifyLoaded(ad);
            }

            @Override
            public void onFullScreenVideoAdCached(AdInfo ad) {
                AdLog.d(TAG, placementId + ":FullScreenVideoAdAggregationLoader "
                        + "[loadFullScreenVideoAd] onFullScreenVideoAdCached");
                ReporterHub.getInstance().getShowDetailReporter().onAdReadyCachedWithDelay(placementId,
                        (byte) 3, 0, cachedAd);
                // The argument is ignored in favour of the stored cachedAd; recordCacheTime starts
                // the window that isAdReady(true) checks, and the cast requires the cached ad to
                // extend AbstractAd.
                if (cachedAd != null) {
                    ((AbstractAd) cachedAd).recordCacheTime();
                }
                notifyCached(cachedAd);
            }
        });
    }

    /**
     * Show full screen video ad
     *
     * @param activity context
     * @param ad ad data
     * @param listener callback
     * @param videoPlayCallback video play state callback
     */
    public void showAd(Activity activity,AdInfo ad, final FullScreenAdListener listener,
            VideoPlayCallback videoPlayCallback) {
        // The checks run in order (activity, isShowing, same object as cachedAd, availability),
        // and each failure reports its code and returns before any callback is wired.
        if (activity == null || activity.isFinishing()) {
            AdLog.e(TAG, placementId + ":FullScreenVideoAdAggregationLoader "
                    + "[showFullScreenVideoAd] activity is null or isFinishing ");
            ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId,
                    (byte) 6,
                    10007, (AdInfo) null);
            if (listener != null) {
                listener.onAdError(10007,
                        "activity is null or isFinishing");
            }
            return;
        }
        if (isShowing) {
            AdLog.d(TAG, placementId + ":FullScreenVideoAdAggregationLoader "
                    + "[showFullScreenVideoAd] full screen ad is showing, please wait");
            if (listener != null) {
                listener.onAdError(10011,
                        "current full screen video ad is showing");
            }
            return;
        }

        // A reference comparison, so only the exact object this loader delivered passes; a null ad
        // with no cached ad passes here and is then rejected by isAdReady.
        if (ad != cachedAd) {
            AdLog.e(TAG, placementId + ":FullScreenVideoAdAggregationLoader "
                    + "[showFullScreenVideoAd] parameter error");
            ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId,
                    (byte) 6,
                    10005, (AdInfo) null);
            if (listener != null) {
                listener.onAdError(10005,
                        "parameter error");
            }
            return;
        }

        // Uses false so an ad that has loaded but not yet reported caching can still be shown, as
        // long as it is younger than the timeout.
        if (!isAdReady(false)) {
            AdLog.e(TAG, placementId + ":FullScreenVideoAdAggregationLoader "
                    + "[showFullScreenVideoAd] full screen video ad data not ready");
            ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId,
                    (byte) 6,
                    10006, (AdInfo) null);
            if (listener != null) {
                listener.onAdError(10006,
                        "video ad data not load");
            }
            return;
        }

        // Both callbacks are registered before show, so no early SDK event goes to a stale
        // listener.
        final AbstractAd adData = (AbstractAd) ad;
        adData.setVideoCallback(videoPlayCallback);
        adData.setAdListener(new FullScreenAdListener() {
            @Override
            public void onAdShow() {
                // isShowing is set on the show event, not when show() is called, so the flag does
                // not block another showAd in between.
                isShowing = true;
                AdLog.d(TAG, ad.getPlacementId() + ":FullScreenVideoAdAggregationLoader "
                        + "[showFullScreenVideoAd] onAdShow");
                ServiceLocator.getAdCacheService().recordShow(ad.getPackageName(),
                        ad.getPlacementId(), ad.getSlotId(), ad.getSdkAppId());
                ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId,
                        (byte) 2, 0, ad);
                adData.markShown();
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                AdLog.d(TAG, ad.getPlacementId() + ":FullScreenVideoAdAggregationLoader "
                        + "[showFullScreenVideoAd] onAdVideoBarClick");
                // isClicked is read before markClicked, so the first click passes 1 and every
                // later click passes 2.
                ServiceLocator.getAdCacheService().recordClick(ad.getPackageName(),
                        ad.getPlacementId(), ad.getSlotId(), ad.getSdkAppId(),
                        ad.isClicked() ? 2 : 1);
                ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId,
                        (byte) 3, 0, ad);
                adData.markClicked();
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                AdLog.d(TAG, ad.getPlacementId() + ":FullScreenVideoAdAggregationLoader "
                        + "[showFullScreenVideoAd] onAdClose");
                ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId,
                        (byte) 5, 0, ad);
                // The controller is released, then flags, cachedAd and listeners are cleared
                // before the caller's onAdClose runs, so that callback can start a new loadAd from
                // a clean state.
                cacheController.release();
                reset();
                clearListeners();
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                AdLog.d(TAG, ad.getPlacementId() + ":FullScreenVideoAdAggregationLoader "
                        + "[showFullScreenVideoAd] onVideoComplete");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onAdError(int code, String message) {
                AdLog.e(TAG, ad.getPlacementId() + ":FullScreenVideoAdAggregationLoader "
                        + "[showFullScreenVideoAd] onAdError, code is " + code);
                ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId,
                        (byte) 6, code, ad);
                // Clears state like a close, but leaves the cache controller unreleased.
                reset();
                clearListeners();
                if (listener != null) {
                    listener.onAdError(code, message);
                }
            }

            @Override
            public void onSkippedVideo() {
                AdLog.e(TAG, ad.getPlacementId() + ":FullScreenVideoAdAggregationLoader "
                        + "[showFullScreenVideoAd] onSkippedVideo");
                ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId,
                        (byte) 4, 0, ad);
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }
        });

        // The show attempt is reported before control passes to the SDK.
        ReporterHub.getInstance().getDetailReporter().onAdLoaded(placementId,
                (byte) 1, 0, ad);
        adData.show(activity);
    }

    /**
     * Ads data loaded
     * @param ad ad data
     */
    private void notifyLoaded(AdInfo ad) {
        // Listeners stay registered after a load event; only notifyCached, notifyError or a close
        // or error during a show clears them.
        if (normalListener != null) {
            normalListener.onFullScreenVideoAdLoad(ad);
        }
        if (preloadListener != null) {
            preloadListener.onFullScreenVideoAdLoad(ad);
        }
    }

    /**
     * The ad data have been cached.
     *
     * @param ad ad data
     */
    private void notifyCached(AdInfo ad) {
        // Each listener gets at most one cached event; the flags are cleared afterwards, so
        // isWaitingForLoad and isWaitingForPreload then return false.
        if (normalListener != null) {
            normalListener.onFullScreenVideoAdCached(ad);
            normalListener = null;
        }
        if (preloadListener != null) {
            preloadListener.onFullScreenVideoAdCached(ad);
            preloadListener = null;
        }
        isLoading = false;
        waitingForLoad = false;
        waitingForPreload = false;
    }

    /**
     * load Error
     * @param code error code
     * @param message error descriptions
     */
    private void notifyError(int code, String message) {
        // reset runs first, so listeners see cachedAd null and isLoading false; a listener
        // registered from inside onError is removed by the clearListeners that follows.
        reset();
        if (normalListener != null) {
            normalListener.onError(code, message);
        }
        if (preloadListener != null) {
            preloadListener.onError(code, message);
        }
        clearListeners();
    }

    /**
     * Leaves the listeners alone; callers that need them dropped also call clearListeners.
     */
    private void reset() {
        isShowing = false;
        isLoading = false;
        waitingForLoad = false;
        waitingForPreload = false;
        cachedAd = null;
    }

    private void clearListeners() {
        normalListener = null;
        preloadListener = null;
    }
}
