package com.cmcm.ad.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.request.AdError;
import com.cmcm.ad.api.sdk.request.AdRequestParams;
import com.cmcm.ad.api.sdk.request.BgPreloadCallback;
import com.cmcm.ad.api.sdk.request.PreloadCallback;
import com.cmcm.ad.api.sdk.request.PreloadError;
import com.cmcm.ad.common.util.AdLog;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.request.AdRequestParamManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ads per position: the host's position config (read at init), the ads loaded for each position
 * and the background preloads. An ad is handed out once.
 */
public class AdDataManager {
    public static final int ERROR_NO_POSITION = 1001;
    public static final int ERROR_NO_FILL = 1002;
    private static final String TAG = "AdDataManager";
    private static volatile AdDataManager instance;

    private Context context;
    private JSONObject positions = new JSONObject();
    private final Map<String, LinkedList<AdListener>> ads = new HashMap<>();
    private final Map<String, Runnable> bgPreloads = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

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
     * Hands out the next ad of the position, or null; when none is there the caller hears why.
     */
    public AdListener fetchAd(String posId, AdRequestParams params, boolean isPreload, Bundle extras) {
        List<AdListener> list = fetchAdList(posId, 1, params, isPreload);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized List<AdListener> fetchAdList(String posId, int num, AdRequestParams params, boolean isPreload) {
        List<AdListener> result = new ArrayList<>();
        LinkedList<AdListener> queue = ads.get(posId);
        while (queue != null && !queue.isEmpty() && result.size() < num) {
            result.add(queue.poll());
        }
        if (params != null) {
            if (result.isEmpty()) {
                params.onAdFetchFail(error(posId));
            } else {
                params.onAdFetchSuccess(result);
            }
        }
        return result;
    }

    /**
     * Adds loaded ads to the position's queue.
     */
    public synchronized void putAds(String posId, List<AdListener> loaded) {
        LinkedList<AdListener> queue = ads.get(posId);
        if (queue == null) {
            queue = new LinkedList<>();
            ads.put(posId, queue);
        }
        queue.addAll(loaded);
    }

    public void startPreload(String posId, PreloadCallback callback) {
        startPreloadWithBundle(posId, callback, null);
    }

    public synchronized void startPreloadWithBundle(String posId, PreloadCallback callback, Bundle bundle) {
        if (callback == null) {
            return;
        }
        LinkedList<AdListener> queue = ads.get(posId);
        if (queue != null && !queue.isEmpty()) {
            callback.onAdPreloadSuccess();
        } else {
            AdError e = error(posId);
            callback.onAdPreloadFail(new PreloadError(e.getCode(), e.getMessage()));
        }
    }

    /**
     * Preloads the position after interTime ms, then every interval ms until unregistered.
     */
    public synchronized void registerBgPreload(final String posId, long interTime, final long interval, final BgPreloadCallback callback) {
        unregisterBgPreload(posId);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                startPreload(posId, callback);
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
     * Drops the ad with that id from the position, once it has been used elsewhere.
     */
    public synchronized void updateAdData(String posId, String adId) {
        LinkedList<AdListener> queue = ads.get(posId);
        if (queue == null || adId == null) {
            return;
        }
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (adId.equals(queue.get(i).getAdId())) {
                queue.remove(i);
            }
        }
    }

    private AdError error(String posId) {
        if (!positions.has(posId)) {
            return new AdError(ERROR_NO_POSITION, "position not configured: " + posId);
        }
        return new AdError(ERROR_NO_FILL, "no ad for position " + posId);
    }
}
