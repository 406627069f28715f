/*
 * Callback for registering and unregistering an ad's click views and for signalling its
 * impressions.
 */
package com.cmcm.ad.model;

import android.view.View;

public interface AdClickListener {

    void registerClickView(View v, AdItem ad);

    void onAdImpression(AdItem ad);

    void unregisterClickView(View adViewContainer, AdItem nativeAd);
}
