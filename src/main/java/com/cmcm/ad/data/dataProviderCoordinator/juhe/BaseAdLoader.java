/*
 * Adapts both loader styles to AdLoader. The interface methods forward to overridable hooks, and
 * subclasses report outcomes through notify methods that log and then pass the result to the
 * single callback. nextAds puts priority ads ahead of ordinary ones until the requested count is
 * reached. With no overrides at all, a loader loads nothing and hands out no ads.
 */
package com.cmcm.ad.data.dataProviderCoordinator.juhe;

import com.cmcm.ad.common.util.AdLog;
import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.data.dataProviderCoordinator.core.loader.AdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the networks' loaders. Loaders come in two forms: those that override init/load/
 * nextAd/nextAds/peekAds and tell notifyLoadSuccess/notifyLoadFailed, and those that override
 * setPosId/loadAd/getAd/getAds/getPriorityAds and tell notifyAdLoaded/notifyAdFailed; the hub
 * drives both through the first form.
 */
public abstract class BaseAdLoader implements AdLoader {
    private static final String TAG = "BaseAdLoader";
    /** Told how the loader's loads end. */
    protected AdLoader.Callback adListener;
    private String loaderTag;

    @Override
    public void setCallback(AdLoader.Callback callback) {
        adListener = callback;
    }

    public void setLoaderTag(String tag) {
        loaderTag = tag;
    }

    public String getLoaderTag() {
        return loaderTag;
    }

    /**
     * The loader's kind as ads record it: 1 for the first form's networks, 2 for the second's.
     */
    public int getLoaderType() {
        return 1;
    }

    @Override
    public void init(String id) {
        // Forwarding to setPosId lets a second-form loader receive its id without overriding init;
        // the base setPosId does nothing.
        setPosId(id);
    }

    @Override
    public void load() {
        // Same forwarding for the load; if neither load nor loadAd is overridden, nothing starts
        // and the callback is never told.
        loadAd();
    }

    @Override
    public NativeAdData nextAd() {
        return getAd();
    }

    @Override
    public List<NativeAdData> nextAds(int count) {
        // Priority ads come first and getAds is asked only for the shortfall. For count 3 and one
        // priority ad, getAds(2) is called; if the priority hook already returned 3 or more,
        // getAds is skipped and the list may be longer than count.
        List<NativeAdData> ads = new ArrayList<>();
        if (hasPriorityAd()) {
            List<NativeAdData> priority = getPriorityAds(count);
            // A null from either hook counts as no ads, so the result is never null, only possibly
            // empty.
            if (priority != null) {
                ads.addAll(priority);
            }
        }
        if (ads.size() < count) {
            List<NativeAdData> rest = getAds(count - ads.size());
            if (rest != null) {
                ads.addAll(rest);
            }
        }
        return ads;
    }

    @Override
    public List<NativeAdData> peekAds(int count) {
        // Callers get null here, not an empty list, unless a subclass overrides this.
        return null;
    }

    @Override
    public void removeAd(NativeAdData ad) {
    }

    @Override
    public boolean isPreloadEnabled() {
        // Preloading is allowed unless a subclass returns false.
        return true;
    }

    public void setPosId(String posId) {
    }

    public void loadAd() {
    }

    /**
     * The default hooks give no ad: null here, empty lists from getAds and getPriorityAds, and
     * hasPriorityAd false, so nextAds on a loader that overrides none of them returns an empty
     * list.
     */
    public NativeAdData getAd() {
        return null;
    }

    public List<NativeAdData> getAds(int size) {
        return new ArrayList<>();
    }

    public boolean hasPriorityAd() {
        return false;
    }

    public List<NativeAdData> getPriorityAds(int size) {
        return new ArrayList<>();
    }

    /**
     * The log line is written even when no callback is set; with a null callback the outcome goes
     * nowhere else.
     */
    protected void notifyLoadSuccess(String source) {
        AdLog.d(TAG, source + " loaded");
        if (adListener != null) {
            adListener.onSuccess();
        }
    }

    protected void notifyLoadFailed(String source, int code, String message) {
        // Only the code reaches the callback; the source and message go to the error log alone.
        AdLog.e(TAG, source + " failed " + code + " " + message);
        if (adListener != null) {
            adListener.onError(code);
        }
    }

    protected void notifyAdLoaded(String source) {
        // The second form's notifications map one-to-one onto the first form's, so both forms end
        // in the same callback methods; this class never calls onAdLoaded.
        notifyLoadSuccess(source);
    }

    protected void notifyAdFailed(String source, int code, String message) {
        notifyLoadFailed(source, code, message);
    }
}
