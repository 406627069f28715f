/*
 * Builds NativeAdView instances through one shared factory. For cached requests it keeps a weakly
 * held view per ad and hands it out again until the ad or the view is collected. The listener
 * variant always builds a fresh view, so a listener set on it reaches no other caller.
 */
package com.cmcm.ad.ui.factory;

import android.content.Context;
import android.view.View;

import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.view.AdView;
import com.cmcm.ad.api.sdk.view.AdViewConfig;
import com.cmcm.ad.api.sdk.view.AdViewListener;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Makes a NativeAdView for an ad; with cached set, the view made for an ad is kept and given
 * again for that ad. A view by weight alone has no ad to show.
 */
public class AdUiCacheFactory implements AdUiCache {
    /**
     * The only instance; getInstance hands it out, so every caller shares one view map.
     */
    private static final AdUiCacheFactory INSTANCE = new AdUiCacheFactory();
    /**
     * Both sides are weak: an entry goes away once its ad key is unreachable, and a view can be
     * collected while its ad still lives, in which case the next cached request builds a new one.
     */
    private final WeakHashMap<AdListener, WeakReference<AdView>> views = new WeakHashMap<>();

    public static AdUiCache getInstance() {
        return INSTANCE;
    }

    @Override
    public AdView createAdView(Context context, int weight, AdViewConfig config, View view, boolean cached) {
        return null;
    }

    @Override
    public synchronized AdView createAdViewForAd(Context context, AdListener ad, AdViewConfig config, View view, boolean cached) {
        // A null context or ad gives null rather than a view, so callers must check the result.
        if (context == null || ad == null) {
            return null;
        }
        // With cached false the map is neither read nor written, so each such call returns a new
        // view.
        WeakReference<AdView> ref = cached ? views.get(ad) : null;
        AdView adView = ref != null ? ref.get() : null;
        if (adView == null) {
            adView = new NativeAdView(context, ad, config);
            if (cached) {
                views.put(ad, new WeakReference<>(adView));
            }
        }
        return adView;
    }

    @Override
    public AdView createAdViewWithListener(Context context, AdListener ad, AdViewConfig config, AdViewListener listener) {
        // Passes cached=false so the listener is set on a private view; on a shared cached view it
        // would replace the listener of earlier callers.
        AdView adView = createAdViewForAd(context, ad, config, null, false);
        if (adView != null) {
            adView.setAdOperatorListener(listener);
        }
        return adView;
    }
}
