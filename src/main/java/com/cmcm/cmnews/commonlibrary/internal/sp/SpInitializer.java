/*
 * Opens the shared preference store with the host's context in one static call, passing whatever
 * AppInfoHelper currently holds to PreferenceStore.init.
 */
package com.cmcm.cmnews.commonlibrary.internal.sp;

import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;

/**
 * 功能: SP初始化, 使用宿主配置中的上下文
 */
public class SpInitializer {

    /**
     * Runs after AppInfoHelper.setConfig, whose context the preferences are opened with.
     */
    public static void init() {
        PreferenceStore.init(AppInfoHelper.getContext());
    }
}
