/*
 * Runs one-time app setup in a fixed order: it hands the host environment to AppInfoHelper, sets
 * up DimenUtils from the context's resources, then initializes shared preferences through
 * SpInitializer.
 */
package com.cmcm.cmnews.commonlibrary;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.sp.SpInitializer;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.telbenex.keyboard.utils.DimenUtils;

public class AppBootstrap {
    public static void initApp(Context context, HostEnvironment hostEnvironment) {
        // 配置AppInfoConfig
        AppInfoHelper.setConfig(hostEnvironment);
        //设置自适应尺寸
        DimenUtils.init(context.getResources());
        //初始化SP
        SpInitializer.init();
    }
}
