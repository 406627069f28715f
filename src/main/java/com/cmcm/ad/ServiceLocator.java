/*
 * Gives static access to the process-wide singletons behind four service interfaces: AdSdkImpl,
 * AdStorageManager, FullScreenAdManager and AdImageLoaderFactory. Each method returns that class's
 * getInstance result.
 */
package com.cmcm.ad;

import com.cmcm.ad.api.sdk.AdSdk;
import com.cmcm.ad.api.sdk.cache.AdCacheService;
import com.cmcm.ad.video.fullscreen.FullScreenAdManager;
import com.cmcm.ad.fullscreen.api.AdService;
import com.cmcm.ad.video.reward.AdImageLoaderFactory;
import com.cmcm.ad.reward.listener.RewardAdSource;

public class ServiceLocator {

    public static AdSdk getAdSdk() {
        return AdSdkImpl.getInstance();
    }

    public static AdCacheService getAdCacheService(){
        return AdStorageManager.getInstance();
    }

    public static AdService getAdTaskRunner(){
        return FullScreenAdManager.getInstance();
    }

    public static RewardAdSource getAdImageLoader(){
        return AdImageLoaderFactory.getInstance();
    }
}
