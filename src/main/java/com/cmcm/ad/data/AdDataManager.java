/*
 * A process-wide singleton, and init must run first: until it does, no position is configured and
 * every request fails at once with ERROR_NO_POSITION. Requests and preloads for one position share
 * a provider that is created on first use. While a load runs, later callers join its waiting list
 * instead of starting another load. Background preloads are self-reposting Runnables on a
 * main-looper Handler. The instance lock guards the maps, but provider and caller callbacks run
 * outside it.
 */
package com.cmcm.ad.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.request.AdError;
import com.cmcm.ad.api.sdk.request.AdRequestParams;
import com.cmcm.ad.api.sdk.request.BgPreloadCallback;
import com.cmcm.ad.api.sdk.request.PreloadCallback;
import com.cmcm.ad.api.sdk.request.PreloadError;
import com.cmcm.ad.common.util.AdLog;
import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.data.dataProvider.adlogic.AdDataProvider;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.request.AdRequestParamManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ads per position of the host's position config (read at init): each position has an
 * AdDataProvider over the networks' loaders. A request takes an ad that is at hand and returns it;
 * with none at hand it loads, and the caller hears of the ads, or why none came, on the main
 * thread. Ads handed out are recorded in the ad record.
 */
public class AdDataManager {
    /**
     * 1001 goes out when the position is not in the config; 1002 goes out when a load ended well
     * but left nothing for a caller that wanted ads. Load errors use the provider's errno instead.
     */
    public static final int ERROR_NO_POSITION = 1001;
    public static final int ERROR_NO_FILL = 1002;
    private static final String TAG = "AdDataManager";
    /**
     * MIN_CACHE, REQUEST_COUNT and PAGE_SIZE go to every new provider's constructor; LOAD_TYPE
     * goes to each loadAds call.
     */
    private static final int MIN_CACHE = 0;
    private static final int PAGE_SIZE = 3;
    private static final int REQUEST_COUNT = 3;
    private static final byte LOAD_TYPE = 1;
    private static volatile AdDataManager instance;

    private Context context;
    private JSONObject positions = new JSONObject();
    private final Map<String, AdDataProvider> providers = new HashMap<>();
    /**
     * Callers waiting on a running load, per position; a key is present only while a load is in
     * flight.
     */
    private final Map<String, List<Pending>> pending = new HashMap<>();
    private final Map<String, Runnable> bgPreloads = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** A caller waiting for a position's load: num ads for params, or the preload callback. */
    private static class Pending {
        /**
         * A num of 0 means the waiter takes no ads: preloads, and fetches made as preloads, only
         * wait for the load to end.
         */
        final int num;
        final AdRequestParams params;
        final PreloadCallback preload;

        Pending(int num, AdRequestParams params, PreloadCallback preload) {
            this.num = num;
            this.params = params;
            this.preload = preload;
        }
    }

    public static AdDataManager getInstance() {
        if (instance == null) {
            synchronized (AdDataManager.class) {
                if (instance == null) {
                    instance = new AdDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * config is the host's position config (JSON keyed by position id); one that does not parse
     * leaves no position configured.
     */
    public synchronized void init(Context context, String config) {
        this.context = context;
        AdRequestParamManager.getInstance().init(config);
        try {
            positions = TextUtils.isEmpty(config) ? new JSONObject() : new JSONObject(config);
        } catch (JSONException e) {
            AdLog.e(TAG, "position config does not parse: " + e.getMessage());
            positions = new JSONObject();
        }
    }

    /**
     * Returns null for a null or unconfigured position; otherwise it returns the cached provider,
     * made on first use, so every caller for a position shares one provider and its listener.
     */
    private synchronized AdDataProvider provider(String posId) {
        if (posId == null || !positions.has(posId)) {
            return null;
        }
        AdDataProvider provider = providers.get(posId);
        if (provider == null) {
            provider = new AdDataProvider(posId, context, MIN_CACHE, 0, REQUEST_COUNT, PAGE_SIZE);
            providers.put(posId, provider);
        }
        return provider;
    }

    /**
     * Returns null both when the position is unknown and when a load has started; in the second
     * case params hears of the result later.
     */
    public AdListener fetchAd(String posId, AdRequestParams params, boolean isPreload, Bundle extras) {
        List<AdListener> ads = fetchAdList(posId, 1, params, isPreload);
        return ads.isEmpty() ? null : ads.get(0);
    }

    /**
     * The ads at hand, up to num; with none at hand a load starts and params hears of its end. A
     * preload only loads.
     */
    public List<AdListener> fetchAdList(String posId, int num, AdRequestParams params, boolean isPreload) {
        List<AdListener> result = new ArrayList<>();
        AdDataProvider provider = provider(posId);
        if (provider == null) {
            fail(params, null, ERROR_NO_POSITION, "position not configured: " + posId);
            return result;
        }
        // A preload skips the ads at hand and always loads. Its params then hears only if the load
        // fails, because a waiter with num 0 gets no success or no-fill call.
        if (!isPreload) {
            result.addAll(take(posId, provider, num));
            if (!result.isEmpty()) {
                return result;
            }
        }
        load(posId, provider, new Pending(isPreload ? 0 : num, params, null));
        return result;
    }

    /**
     * Each ad taken is marked loaded in the ad cache, with a null sid, before it is returned; a
     * null list from the provider counts as no ads.
     */
    private List<AdListener> take(String posId, AdDataProvider provider, int num) {
        List<AdListener> ads = new ArrayList<>();
        List<NativeAdData> got = provider.getAds(num);
        if (got != null) {
            for (NativeAdData ad : got) {
                ServiceLocator.getAdCacheService().markAdLoaded(posId, ad, null);
                ads.add(ad);
            }
        }
        return ads;
    }

    /**
     * Only the first caller for a position starts a load; while the pending list exists, others
     * join it and return. Example: two fetches for p1 in a row make one loadAds call, and both are
     * answered from it.
     */
    private void load(final String posId, final AdDataProvider provider, Pending waiting) {
        synchronized (this) {
            List<Pending> list = pending.get(posId);
            if (list != null) {
                list.add(waiting);
                return;
            }
            list = new ArrayList<>();
            list.add(waiting);
            pending.put(posId, list);
        }
        // The listener replaces any earlier one on the shared provider; it is set outside the
        // lock, after the pending list is in place.
        provider.setListener(new AdDataProvider.AdListener() {
            @Override
            public void onSuccess(byte type) {
                // Waiters are served in arrival order, each taking its own num from the provider,
                // so a later waiter may find nothing and get ERROR_NO_FILL.
                for (Pending p : done(posId)) {
                    List<AdListener> ads = p.num > 0 ? take(posId, provider, p.num) : new ArrayList<AdListener>();
                    if (p.preload != null) {
                        p.preload.onAdPreloadSuccess();
                    } else if (p.params != null && !ads.isEmpty()) {
                        p.params.onAdFetchSuccess(ads);
                    } else if (p.num > 0) {
                        fail(p.params, null, ERROR_NO_FILL, "no ad for position " + posId);
                    }
                }
            }

            @Override
            public void onError(byte type, int errno) {
                // Every waiter gets the provider's errno as its code, for both request and preload
                // callbacks.
                for (Pending p : done(posId)) {
                    fail(p.params, p.preload, errno, "ad load failed for position " + posId);
                }
            }

            @Override
            public void onComplete() {
            }
        });
        provider.loadAds(0, LOAD_TYPE);
    }

    /**
     * Removes the whole list in one step, so a second callback for the same load answers nobody,
     * and the next request starts a new load.
     */
    private synchronized List<Pending> done(String posId) {
        List<Pending> list = pending.remove(posId);
        return list == null ? new ArrayList<Pending>() : list;
    }

    private void fail(AdRequestParams params, PreloadCallback preload, int code, String message) {
        if (params != null) {
            params.onAdFetchFail(new AdError(code, message));
        }
        if (preload != null) {
            preload.onAdPreloadFail(new PreloadError(code, message));
        }
    }

    public void startPreload(String posId, PreloadCallback callback) {
        startPreloadWithBundle(posId, callback, null);
    }

    /**
     * An unknown position fails the callback at once, on the caller's thread; otherwise the
     * preload joins the position's load or starts one.
     */
    public void startPreloadWithBundle(String posId, PreloadCallback callback, Bundle bundle) {
        AdDataProvider provider = provider(posId);
        if (provider == null) {
            fail(null, callback, ERROR_NO_POSITION, "position not configured: " + posId);
            return;
        }
        load(posId, provider, new Pending(0, null, callback));
    }

    /**
     * Preloads the position after interTime ms, then every interval ms until unregistered.
     */
    public synchronized void registerBgPreload(final String posId, long interTime, final long interval, final BgPreloadCallback callback) {
        // Cancels any earlier chain for the position first, so at most one chain runs for each
        // position.
        unregisterBgPreload(posId);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                startPreload(posId, callback);
                // Example: interTime 5000 and interval 60000 preload at 5 s, 65 s, 125 s and so
                // on, on the main thread; an interval of 0 or less runs the task only once.
                if (interval > 0) {
                    handler.postDelayed(this, interval);
                }
            }
        };
        bgPreloads.put(posId, task);
        handler.postDelayed(task, interTime);
    }

    public synchronized void unregisterBgPreload(String posId) {
        Runnable task = bgPreloads.remove(posId);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * An ad of the position was used elsewhere: the position loads anew.
     */
    public void updateAdData(String posId, String adId) {
        // An unknown position is ignored.
        AdDataProvider provider = provider(posId);
        if (provider != null) {
            provider.refresh();
        }
    }
}
