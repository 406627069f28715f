/*
 * Contract for requesting ads for a placement, either with a force flag or with a timeout and
 * video marker.
 */
package com.cmcm.ad.callback;

import com.cmcm.ad.api.ad.AdListener;

/**
 * 广告数据获取
 */

public interface AdLoadCallback {

    void loadAd(String placementId, int adCount, int specifyAdSourceId, int isForce, AdListener adListener);


    void loadAdWithTimeout(String placeId, int adCount, int specifyAdSourceId, int timeout, AdListener adListener, int video);
}
