/*
 * Tries a placement's reward ad sources in turn until one loads. The source list is built once in
 * the constructor; load starts at source 0 with the current generation, and each error moves on
 * while that generation holds. Results pass through post, which runs them on the main handler only
 * if onAdClosed has not bumped the generation since. The aggregator's monitor guards the
 * generation.
 */
package com.cmcm.ad.video.reward.aggregation;

import android.content.Context;
import android.os.Handler;

import com.cmcm.ad.reward.listener.AdInfo;
import com.cmcm.ad.reward.listener.AdLoader;
import com.cmcm.ad.reward.listener.RewardAdLoadListener;
import com.cmcm.ad.video.AdapterFactory;

import java.util.List;

/**
 * Loads a position's reward video ad from its sources in config order: the first source that
 * loads wins, a failing one hands on to the next, and when all fail the last error is told.
 * Results reach the listener on the main thread.
 */
public class RewardAdAggregator {
    private final Handler mainHandler;
    /**
     * Fixed at construction; getAdSources hands out this same list, not a copy.
     */
    private final List<AdLoader> sources;
    /**
     * Bumped by onAdClosed; every load chain carries the value read at its start.
     */
    private int generation;

    public RewardAdAggregator(Context context, String placementId, Handler mainHandler) {
        this.mainHandler = mainHandler;
        this.sources = AdapterFactory.createRewardAdapters(context, placementId);
    }

    public List<AdLoader> getAdSources() {
        return sources;
    }

    public synchronized void load(boolean isPreload, int videoType, RewardAdLoadListener listener) {
        if (sources.isEmpty()) {
            // Posted like any error, so it is dropped if the shown ad closes before it runs.
            deliverError(generation, listener, 10009, "no ad source");
            return;
        }
        // The snapshot of generation is read under the lock and travels with every retry of this
        // chain.
        load(generation, 0, isPreload, videoType, listener);
    }

    private void load(final int gen, final int index, final boolean isPreload, final int videoType,
                      final RewardAdLoadListener listener) {
        // The first call runs while load holds the monitor; a source that calls back at once
        // re-enters it, which Java allows.
        sources.get(index).load(isPreload, videoType, new RewardAdLoadListener() {
            @Override
            public void onAdLoaded(final AdInfo ad) {
                post(gen, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdLoaded(ad);
                    }
                });
            }

            @Override
            public void onError(int errcode, String msg) {
                synchronized (RewardAdAggregator.this) {
                    // Example with two sources: 0 fails, so 1 is asked; 1 fails, index + 1 = 2 is
                    // not below 2, so source 1's error goes out. A close in between ends the
                    // chain.
                    if (gen == generation && index + 1 < sources.size()) {
                        load(gen, index + 1, isPreload, videoType, listener);
                        return;
                    }
                }
                // Runs outside the lock; the posted task checks the generation again on the main
                // thread.
                deliverError(gen, listener, errcode, msg);
            }

            @Override
            public void onAdCached(final AdInfo ad) {
                // Cached events, like loaded ones, reach the listener only through the generation
                // check.
                post(gen, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdCached(ad);
                    }
                });
            }
        });
    }

    private void deliverError(int gen, final RewardAdLoadListener listener, final int code, final String msg) {
        post(gen, new Runnable() {
            @Override
            public void run() {
                listener.onError(code, msg);
            }
        });
    }

    /**
     * The check happens when the task runs, so a close after posting still drops the result.
     */
    private void post(final int gen, final Runnable result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RewardAdAggregator.this) {
                    if (gen != generation) {
                        return;
                    }
                }
                result.run();
            }
        });
    }

    /**
     * The shown ad has closed: loads still in flight are forgotten.
     */
    public synchronized void onAdClosed() {
        generation++;
    }
}
