/*
 * Tries a placement's ad sources one after another until one loads. load takes a snapshot of the
 * generation and starts source 0; each source error moves to the next source while that generation
 * is still current. Every result goes through post, which runs it on the main handler only if
 * release has not bumped the generation since the load began. The controller's monitor guards the
 * source list and the generation.
 */
package com.cmcm.ad.video.fullscreen.cache;

import android.content.Context;
import android.os.Handler;

import com.cmcm.ad.data.dataProviderCoordinator.juhe.request.AdRequestParamManager;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.request.model.BaseAdRequestParam;
import com.cmcm.ad.fullscreen.api.AdInfo;
import com.cmcm.ad.fullscreen.api.AdRequester;
import com.cmcm.ad.fullscreen.api.FullScreenAdLoadListener;
import com.cmcm.ad.video.AdapterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a position's full-screen video ad from its sources in config order: the first source that
 * loads wins, a failing one hands on to the next, and when all fail the last error is told.
 * Results reach the listener on the main thread.
 */
public class AdCacheController {
    private final Context context;
    private final String placementId;
    private final Handler mainHandler;
    /**
     * Built on the first load and reused afterwards, so later config changes for the placement are
     * not picked up.
     */
    private List<AdRequester> requesters;
    /**
     * Bumped by release; each load and its callbacks carry the value it had when the load began.
     */
    private int generation;

    public AdCacheController(Context context, String placementId, Handler mainHandler) {
        this.context = context;
        this.placementId = placementId;
        this.mainHandler = mainHandler;
    }

    /**
     * The code ids configured for the position.
     */
    public List<String> getCodeIds() {
        // Stops at the first null param, so any ids listed after it are left out.
        List<String> ids = new ArrayList<>();
        for (BaseAdRequestParam param : AdRequestParamManager.getInstance().getParams(placementId)) {
            if (param == null) {
                break;
            }
            ids.add(param.adId);
        }
        return ids;
    }

    public synchronized void load(boolean isPreload, int orientation, FullScreenAdLoadListener listener) {
        if (requesters == null) {
            requesters = AdapterFactory.createAdapters(context, placementId);
        }
        if (requesters.isEmpty()) {
            // Still posted through the generation check, so a release before it runs drops it.
            deliverError(generation, listener, 10009, "no ad source for " + placementId);
            return;
        }
        // Always starts at source 0; the generation is read under the lock so the whole chain
        // carries one value.
        request(generation, 0, isPreload, orientation, listener);
    }

    private void request(final int gen, final int index, final boolean isPreload, final int orientation,
                         final FullScreenAdLoadListener listener) {
        requesters.get(index).requestAd(isPreload, orientation, new FullScreenAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                synchronized (AdCacheController.this) {
                    // Example with three sources: 0 fails, so 1 is asked; 1 fails, so 2; 2 fails
                    // and 3 is not below 3, so source 2's code and message are reported. After a
                    // release the chain stops at the next error.
                    if (gen == generation && index + 1 < requesters.size()) {
                        request(gen, index + 1, isPreload, orientation, listener);
                        return;
                    }
                }
                // Called outside the lock; post checks the generation again when the error runs.
                deliverError(gen, listener, code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(final AdInfo ad) {
                // Load and cached events skip the chain and go straight to the listener once
                // posted.
                post(gen, new Runnable() {
                    @Override
                    public void run() {
                        listener.onFullScreenVideoAdLoad(ad);
                    }
                });
            }

            @Override
            public void onFullScreenVideoAdCached(final AdInfo ad) {
                post(gen, new Runnable() {
                    @Override
                    public void run() {
                        listener.onFullScreenVideoAdCached(ad);
                    }
                });
            }
        });
    }

    private void deliverError(int gen, final FullScreenAdLoadListener listener, final int code, final String message) {
        post(gen, new Runnable() {
            @Override
            public void run() {
                listener.onError(code, message);
            }
        });
    }

    /**
     * Results of a load started before the last release are dropped.
     */
    private void post(final int gen, final Runnable result) {
        // The generation is checked when the posted task runs on the main thread, so a release
        // after posting but before running still drops the result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AdCacheController.this) {
                    if (gen != generation) {
                        return;
                    }
                }
                result.run();
            }
        });
    }

    /**
     * Forgets the loads in flight, once the shown ad has closed.
     */
    public synchronized void release() {
        // Results already posted, or still to come from sources, are dropped from now on.
        generation++;
    }
}
