/*
 * Lazily created singleton whose switch methods each return whatever the Distribution call in
 * their body returns; the pairing goes by that call and not by the method name, e.g. isNewsEnabled
 * reads isTaskCenterEnabled and isAdEnabled reads isLoginEnabled.
 */
package com.cmcm.cmnews.commonlibrary;

import com.cmcm.cmnews.commonlibrary.internal.distribution.Distribution;

/**
 * 功能:  功能开关
 */
public class FeatureFlags {
    private FeatureFlags() {

    }

    /**
     * The holder class is loaded only on the first getInstance call, so INSTANCE is built lazily
     * and exactly once, with thread safety coming from class initialization.
     */
    private static class InstanceHolder {
        private static final FeatureFlags INSTANCE = new FeatureFlags();
    }

    public static FeatureFlags getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isNewsEnabled() {
        return Distribution.isTaskCenterEnabled();
    }

    public boolean isVideoEnabled() {
        return Distribution.isCoinInfoEnabled();
    }

    public boolean isAdEnabled() {
        return Distribution.isLoginEnabled();
    }

    public boolean isPushEnabled() {
        return Distribution.isRedPacketEnabled();
    }

    public boolean isLoginEnabled() {
        return Distribution.isRedPacketTipsEnabled();
    }

    public boolean isShareEnabled() {
        return Distribution.isNewsAdEnabled();
    }

    public boolean isNovelEnabled() {
        return Distribution.isNewUserGuideEnabled();
    }
}
