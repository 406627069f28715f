/*
 * Registers loaders under keys, fans each load out to all of them and reduces their callbacks to
 * one outcome per round, using a round counter guarded by the hub's lock. Each load gives every
 * loader a fresh callback and posts a timeout. Whichever of success, all-failed or timeout reaches
 * finish first wins, and the rest are ignored. Ads are then pulled in registration order through
 * nextAd or getAds.
 */
package com.cmcm.ad.data.dataProvider.adlogic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.data.dataProviderCoordinator.core.loader.AdLoader;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.BaseAdLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A position's loaders, one per network, in the order they were registered, which is the order
 * ads are taken in. A load starts every loader; the callback hears once: success as soon as one
 * loader has ads, the last error when all failed, or a timeout.
 */
public class LoaderHub {
    public static final int ERROR_TIMEOUT = 10012;
    public static final int ERROR_NO_LOADER = 10013;
    private static final int DEFAULT_TIMEOUT = 10000;

    private final String slotId;
    /**
     * LinkedHashMap keeps insertion order; registering a key again replaces the loader but keeps
     * its original place.
     */
    private final Map<String, AdLoader> loaders = new LinkedHashMap<>();
    /**
     * Results and the timeout are delivered on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdLoader.Callback callback;
    private int timeout = DEFAULT_TIMEOUT;
    /**
     * startLoad and every ended round bump this counter, so callbacks from an older or already
     * ended round never match it.
     */
    private int round;

    public LoaderHub(Context context, String slotId) {
        this.slotId = slotId;
    }

    public synchronized void register(String key, AdLoader loader) {
        if (loader instanceof BaseAdLoader) {
            ((BaseAdLoader) loader).setLoaderTag(key);
        }
        // init runs before the loader joins the map, so a load never reaches a loader that has not
        // been initialised.
        loader.init(slotId);
        loaders.put(key, loader);
    }

    public synchronized AdLoader getLoader(String key) {
        return loaders.get(key);
    }

    public synchronized void setCallback(AdLoader.Callback callback) {
        this.callback = callback;
    }

    public synchronized void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Each loader keeps its own cache size; the hub keeps none.
     */
    public void setCacheCount(int count) {
    }

    public void refresh() {
        startLoad();
    }

    public void startLoad() {
        final int thisRound;
        final List<AdLoader> all;
        synchronized (this) {
            thisRound = ++round;
            // A snapshot, so registering during a load does not change which loaders this round
            // counts.
            all = new ArrayList<>(loaders.values());
        }
        if (all.isEmpty()) {
            // With no loaders, the round ends at once with 10013.
            finish(thisRound, false, ERROR_NO_LOADER);
            return;
        }
        // Shared by this round's callbacks. With three loaders, the first two errors return and
        // the third ends the round with its own errno.
        final int[] failed = {0};
        for (AdLoader loader : all) {
            loader.setCallback(new AdLoader.Callback() {
                @Override
                public void onSuccess() {
                    finish(thisRound, true, 0);
                }

                @Override
                public void onAdLoaded(NativeAdData ad) {
                    // A single ad counts as success, just as onSuccess does.
                    finish(thisRound, true, 0);
                }

                @Override
                public void onError(int errno) {
                    synchronized (failed) {
                        if (++failed[0] < all.size()) {
                            return;
                        }
                    }
                    finish(thisRound, false, errno);
                }
            });
        }
        // Posted before the loads start, so the timeout also covers their start. Once the round
        // has ended, it finds the round moved on and does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(thisRound, false, ERROR_TIMEOUT);
            }
        }, timeout);
        for (AdLoader loader : all) {
            loader.load();
        }
    }

    /**
     * The first end of a round is told, on the main thread; later ones are dropped.
     */
    private void finish(int ofRound, final boolean success, final int errno) {
        final AdLoader.Callback cb;
        synchronized (this) {
            // For example, round 4 ends and round becomes 5; the timeout of round 4 then fails
            // this check.
            if (ofRound != round) {
                return;
            }
            round++;
            // The callback is read when the round ends, so one set mid-load is the one told. A
            // null callback still uses up the round.
            cb = callback;
        }
        if (cb == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    cb.onSuccess();
                } else {
                    cb.onError(errno);
                }
            }
        });
    }

    public synchronized NativeAdData nextAd() {
        // The first loader in registration order that has an ad wins, so later loaders are drawn
        // from only once earlier ones are empty.
        for (AdLoader loader : loaders.values()) {
            NativeAdData ad = loader.nextAd();
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    public synchronized List<NativeAdData> getAds(int count) {
        List<NativeAdData> ads = new ArrayList<>();
        for (AdLoader loader : loaders.values()) {
            if (ads.size() >= count) {
                break;
            }
            // Each loader is asked only for what is still missing: for a count of 5 with 3 from
            // the first loader, the second is asked for 2. A count of 0 or less returns an empty
            // list.
            List<NativeAdData> got = loader.nextAds(count - ads.size());
            if (got != null) {
                ads.addAll(got);
            }
        }
        return ads;
    }

    /**
     * Takes up to the count given for each network key.
     */
    public synchronized List<NativeAdData> getAds(Map<String, Integer> channelRequestNum) {
        List<NativeAdData> ads = new ArrayList<>();
        for (Map.Entry<String, Integer> e : channelRequestNum.entrySet()) {
            AdLoader loader = loaders.get(e.getKey());
            // Unknown keys and null, zero or negative counts are skipped; the order follows the
            // map's iteration.
            if (loader != null && e.getValue() != null && e.getValue() > 0) {
                List<NativeAdData> got = loader.nextAds(e.getValue());
                if (got != null) {
                    ads.addAll(got);
                }
            }
        }
        return ads;
    }
}
