/*
 * Base callback for reward video ads: subclasses must handle the cache, resource and error events,
 * while onSuccess ignores its result.
 */
package com.cmcm.ads.reward;

import com.cmcm.ads.ResultCallback;

public abstract class RewardVideoCallback implements ResultCallback {

    /**
     * 激励广告缓存成功
     */
    public abstract void onRewardVideoAdCache();

    /**
     * 激励广告资源请求成功
     */
    public abstract void onRewardVideoAdResource();

    @Override
    public void onSuccess(Object ad) {

    }
}
