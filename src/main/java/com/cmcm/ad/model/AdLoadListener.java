package com.cmcm.ad.model;

import java.util.List;

/**
 * 广告加载回调接口
 */
public interface AdLoadListener {
    /**
     * 加载成功后回调
     */
    void onAdsLoaded(List<AdItem> adItemList);

    
    /**
     * 加载失败后回调
     */
    void onLoadError(int errorCode, String errorMessage);
}
