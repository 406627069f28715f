/*
 * Notifies that an ad has loaded, with overloads for full-screen and reward ad info types.
 */
package com.cmcm.ad.callback;

import com.cmcm.ad.fullscreen.api.AdInfo;

/**
 * 广告下载成功的通知
 */

public interface AdLoadedCallback {
    void onAdLoaded(String adTag, byte adType, int eventType, AdInfo baseAdInfo);
    void onAdLoaded(String adTag, byte adType, int eventType, com.cmcm.ad.reward.listener.AdInfo baseAdInfo);
}
