package com.cmcm.ads.reward;

/**
 * 激励视频广告展示开关
 */
public interface RewardGate {
    /**
     * 是否允许对用户展示激励视频广告
     */
    boolean isAllowed(boolean checkNetwork);
}
