/*
 * Serves reward video load, preload, show and readiness by placement id, each handed to that
 * placement's RewardVideoAdLoader. Loaders are made on first use from the host's context and kept
 * for the life of the process. An empty placement or slot id is reported to the listener with the
 * empty-placement error and goes no further.
 */
package com.cmcm.ad.video.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.reward.listener.AdInfo;
import com.cmcm.ad.reward.listener.DownloadListener2;
import com.cmcm.ad.reward.listener.RewardAdInteractionListener;
import com.cmcm.ad.reward.listener.RewardAdLoadListener;
import com.cmcm.ad.reward.listener.RewardAdSource;
import com.cmcm.ad.reward.loader.RewardVideoAdLoader;
import com.cmcm.ad.video.ErrorCodes;

import java.util.HashMap;
import java.util.Map;

/**
 * Reward video ads by placement id, the counterpart of FullScreenAdManager: one
 * RewardVideoAdLoader per placement, made on first use. time is the video type passed on.
 */
public class AdImageLoaderFactory implements RewardAdSource {
    /**
     * Volatile so the unlocked first check in getInstance never sees a half-built instance.
     */
    private static volatile AdImageLoaderFactory instance;
    /**
     * Only touched inside the synchronized getLoader; entries are never removed.
     */
    private final Map<String, RewardVideoAdLoader> loaders = new HashMap<>();

    public static AdImageLoaderFactory getInstance() {
        if (instance == null) {
            synchronized (AdImageLoaderFactory.class) {
                if (instance == null) {
                    instance = new AdImageLoaderFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two first calls for one placement cannot make two loaders.
     */
    private synchronized RewardVideoAdLoader getLoader(String pid) {
        RewardVideoAdLoader loader = loaders.get(pid);
        if (loader == null) {
            loader = new RewardVideoAdLoader(ServiceLocator.getAdSdk().getHostInfo().getContext(), pid);
            loaders.put(pid, loader);
        }
        return loader;
    }

    @Override
    public void loadAd(String pid, int time, RewardAdLoadListener listener) {
        load(pid, false, time, listener);
    }

    @Override
    public void preloadAd(String pid, int time, RewardAdLoadListener listener) {
        load(pid, true, time, listener);
    }

    private void load(String pid, boolean isPreload, int time, RewardAdLoadListener listener) {
        // The error comes back at once on the calling thread; with a null listener the call just
        // returns.
        if (TextUtils.isEmpty(pid)) {
            if (listener != null) {
                listener.onError(ErrorCodes.PLACE_ID_EMPTY_CODE, ErrorCodes.PLACE_ID_EMPTY_MSG);
            }
            return;
        }
        // Preload and load differ only in the flag passed to the loader.
        getLoader(pid).loadAd(isPreload, time, listener);
    }

    @Override
    public void showAd(Activity ctx, AdInfo ad, RewardAdInteractionListener listener) {
        showAdWithDownload(ctx, ad, listener, null);
    }

    @Override
    public void showAdWithDownload(Activity ctx, AdInfo ad, RewardAdInteractionListener listener, DownloadListener2 d) {
        // The ad's slot id picks the loader, which is made here if none exists for that id.
        if (ad == null || TextUtils.isEmpty(ad.getSlotId())) {
            if (listener != null) {
                listener.onAdError(ErrorCodes.PLACE_ID_EMPTY_CODE, ErrorCodes.PLACE_ID_EMPTY_MSG);
            }
            return;
        }
        getLoader(ad.getSlotId()).showAd(ctx, ad, listener, d);
    }

    @Override
    public boolean isAdReady(String pid, boolean isShown) {
        // An empty id gives false without making a loader; any other id makes its loader on first
        // query.
        return !TextUtils.isEmpty(pid) && getLoader(pid).isAdAvailable(isShown);
    }
}
