package com.cmcm.ads.reward;

import android.app.Activity;

/**
 * 激励视频广告
 */
public interface RewardVideoAd {
    /**
     * 激励视频广告是否准备好
     *
     * @return true：激励视频广告已经准备好；false：激励视频广告尚未准备好
     */
    boolean isAdReady();

    /**
     * 激励视频广告是否正在加载
     *
     * @return true：激励视频广告正在加载；false：激励视频广告尚未加载
     */
    boolean isAdLoading();

    /**
     * 设置广告回调
     */
    void setCallback(RewardVideoCallback callback);

    /**
     * 展示广告
     */
    void showAd(Activity activity, RewardVideoListener listener);
}
