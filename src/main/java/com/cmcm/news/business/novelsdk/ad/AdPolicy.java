package com.cmcm.news.business.novelsdk.ad;

/**
 * Chapter thresholds, a daily limit, a cooldown in minutes, and event handling for one ad
 * placement.
 */
public interface AdPolicy {

    /**
     * 当前是否能够显示广告
     * @return true 能显示 false 不能显示
     */
    boolean canShowAd();

    /**
     * 广告开始的章节阈值
     */
    int getAdStartChapter();

    /**
     * 广告请求间隔的章节阈值
     */
    int getAdInterval();

    /**
     * 广告在一天中可被触发的最大次数
     */
    int getMaxAdCount();

    /**
     * 广告显示后的时间保护期
     */
    int getTimeProtectMinutes();

    /**
     * 接收到广告事件
     *
     * @param adEvent 广告的事件类型
     */
    void onAdEvent(String adEvent);

}
