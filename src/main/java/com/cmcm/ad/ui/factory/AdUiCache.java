/*
 * Declares three ways to get an AdView: by weight, for a given ad with an optional cache flag, and
 * for an ad with an operator listener set on the view.
 */
package com.cmcm.ad.ui.factory;

import android.content.Context;
import android.view.View;

import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.view.AdView;
import com.cmcm.ad.api.sdk.view.AdViewConfig;
import com.cmcm.ad.api.sdk.view.AdViewListener;

/**
 * Makes the views of ads.
 */
public interface AdUiCache {
    AdView createAdView(Context context, int weight, AdViewConfig config, View view, boolean cached);

    AdView createAdViewForAd(Context context, AdListener ad, AdViewConfig config, View view, boolean cached);

    AdView createAdViewWithListener(Context context, AdListener ad, AdViewConfig config, AdViewListener listener);
}
