/*
 * Notifies that an ad is ready; each method has one overload taking full-screen ad info and one
 * taking reward ad info, and the cached-with-delay variant drops the process byte.
 */
package com.cmcm.ad.callback;

import com.cmcm.ad.fullscreen.api.AdInfo;

/**
 * 完成下载的通知
 */
public interface AdReadyCallback {
    void onAdReady(String adTag, byte adType, byte process, int eventType, AdInfo baseAdInfo);
    void onAdReady(String adTag, byte adType, byte process, int eventType, com.cmcm.ad.reward.listener.AdInfo baseAdInfo);
    void onAdReadyCachedWithDelay(String adTag, byte adType, int eventType, AdInfo baseAdInfo);
    void onAdReadyCachedWithDelay(String adTag, byte adType, int eventType, com.cmcm.ad.reward.listener.AdInfo baseAdInfo);
}
