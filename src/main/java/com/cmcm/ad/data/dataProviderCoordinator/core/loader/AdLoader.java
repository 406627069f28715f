/*
 * Defines the calls a position's coordinator makes on one network's loader. Set the Callback
 * before init and load, because a loader with no callback tells no one how its loads end; ads are
 * read afterwards through nextAd, nextAds or peekAds.
 */
package com.cmcm.ad.data.dataProviderCoordinator.core.loader;

import com.cmcm.ad.data.bean.ad.NativeAdData;

import java.util.List;

/**
 * One ad network's loader for a position, as LoaderHub drives it: init with the position's id at
 * the network, load, then take ads; it tells its callback how loads end.
 */
public interface AdLoader {
    void setCallback(Callback callback);

    void init(String id);

    void load();

    NativeAdData nextAd();

    List<NativeAdData> nextAds(int count);

    List<NativeAdData> peekAds(int count);

    void removeAd(NativeAdData ad);

    boolean isPreloadEnabled();

    interface Callback {
        void onSuccess();

        void onAdLoaded(NativeAdData ad);

        void onError(int errno);
    }
}
