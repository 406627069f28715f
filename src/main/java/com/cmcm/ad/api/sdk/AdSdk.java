/*
 * The interface the app uses to create ad views, fetch and preload ads by placement id (posId),
 * report ad events, and reach the SDK's parts. Methods come in families: the Default overloads
 * drop the cached flag, the WithBundle ones add a Bundle of extra arguments, and the ForAd ones
 * take an ad already fetched instead of a weight.
 */
package com.cmcm.ad.api.sdk;

import com.telbenex.keyboard.commonutils.preferences.KeyboardPrefs;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.download.AdDownloader;
import com.cmcm.ad.api.sdk.init.AdDispatcher;
import com.cmcm.ad.api.sdk.init.AdSdkConfig;
import com.cmcm.ad.api.sdk.init.CloudValueGetter;
import com.cmcm.ad.api.sdk.init.HostInfo;
import com.cmcm.ad.api.sdk.init.SdkConfig;
import com.cmcm.ad.api.sdk.request.AdRequestParams;
import com.cmcm.ad.api.sdk.request.BgPreloadCallback;
import com.cmcm.ad.api.sdk.request.PreloadCallback;
import com.cmcm.ad.api.sdk.view.AdView;
import com.cmcm.ad.api.sdk.view.AdViewConfig;
import com.cmcm.ad.api.sdk.view.AdViewListener;

import java.util.List;

/**
 * The ad SDK as the app calls it (AdSdkImpl).
 */
public interface AdSdk {
    void init(AdSdkConfig sdkConfig);

    AdView createAdView(Context context, int weight, AdViewConfig adViewConfig, View view, boolean cached);

    AdView createAdViewDefault(Context context, int weight, AdViewConfig adViewConfig, View view);

    AdView createAdViewForAd(Context context, AdListener ad, AdViewConfig adViewConfig, View view, boolean cached);

    AdView createAdViewForAdDefault(Context context, AdListener ad, AdViewConfig adViewConfig, View view);

    /**
     * Like createAdViewForAd, but it takes a listener for the view in place of the cached flag.
     */
    AdView createAdViewWithListener(Context context, AdListener ad, AdViewConfig adViewConfig, View view, AdViewListener listener);

    AdListener fetchAd(String posId, AdRequestParams params, boolean isPreload);

    AdListener fetchAdWithBundle(String posId, AdRequestParams params, boolean isPreload, Bundle extraArgs);

    /**
     * num is the number of ads asked for under posId.
     */
    List<AdListener> fetchAdList(String posId, int num, AdRequestParams params, boolean isPreload);

    void startPreload(String posId, PreloadCallback callback);

    void startPreloadWithBundle(String posId, PreloadCallback callback, Bundle bundle);

    /**
     * Background preload of posId is set with interTime and interval; unregisterBgPreload stops it
     * by the same posId.
     */
    void registerBgPreload(String posId, long interTime, long interval, BgPreloadCallback callback);

    void unregisterBgPreload(String posId);

    void updateAdData(String posId, String adId);

    /**
     * Reports one event code and type for an ad shown under posId.
     */
    void reportAdEvent(String posId, int event, int type, AdListener ad);

    void reportAdLog(String event);

    /**
     * Accessors for the SDK's parts: getDownloader gives the AdDownloader that handles ad app
     * downloads, and the others give its cloud values, dispatcher, host data and configuration.
     */
    AdDownloader getDownloader();

    CloudValueGetter getCloudValueGetter();

    AdDispatcher getDispatcher();

    HostInfo getHostInfo();

    SdkConfig getSdkConfig();

    /** The SDK's key-value store (AdShowRecord's show counts and the channel id). */
    KeyboardPrefs getPreferences();
}
