/*
 * Decides whether a rewarded video may show and passes ad events on to the reading policy.
 * isAllowed checks a cloud switch first and asks NovelAdPolicy only when that switch is on. The
 * class is a lazily created singleton that holds the cloud getter and the policy.
 */
package com.cmcm.news.business.novelsdk.ad;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.api.sdk.init.CloudValueGetter;
import com.cmcm.ads.reward.RewardGate;
import com.cmcm.news.business.novelsdk.log.NovelLog;

public class NovelAdController implements RewardGate {

    private CloudValueGetter adConfig;
    private AdPolicy policy;

    // 重要参数
    private static final int SCENE_ID = 3;
    private static final String SP_NAME = "cmnewscn_news_novels";
    private static final String KEY_AD_SHOW = "ad_show";
    private static final int DEFAULT_ZERO = 0;

    //单例处理
    private static volatile NovelAdController instance;
    public static NovelAdController getInstance() {
        if (instance == null) {
            synchronized (NovelAdController.class) {
                if (instance == null) {
                    instance = new NovelAdController();
                }
            }
        }
        return instance;
    }

    private NovelAdController() {
        adConfig = AdSdkImpl.getInstance().getCloudValueGetter();
        policy = NovelAdPolicy.getInstance();
    }

    @Override
    public boolean isAllowed(boolean isPreload) {
        NovelLog.logInfo("adShow");
        // The switch is on only when the cloud value is exactly 1, and the default passed here is
        // 0. Because of the short-circuit below, canShowAd runs only when the switch is on and the
        // call is not a preload. This matters because canShowAd also raises the policy's trigger
        // count.
        boolean adShow = adConfig.getValue(SCENE_ID, SP_NAME, KEY_AD_SHOW, DEFAULT_ZERO) == 1;
        // 预加载时只看云端开关，否则还需满足阅读策略
        return adShow && (isPreload || policy.canShowAd());
    }

    /**
     * 转发广告事件
     *
     * @param action 广告事件的类型，{@link NovelAdController#KEY_AD_SHOW}
     */
    public void forwardAdEvent(String action) {
        policy.onAdEvent(action);
    }
}
