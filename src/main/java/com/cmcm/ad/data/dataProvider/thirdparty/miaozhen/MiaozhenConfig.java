/*
 * Reads the miaozhen switch and cache time from the cloud config group miaozhen_ipdx under source
 * 1. They fall back to false and 6 when no value is set.
 */
package com.cmcm.ad.data.dataProvider.thirdparty.miaozhen;

import com.cmcm.ad.common.util.CloudConfigUtil;

/**
 * miaozhen 相关配置
 */
public class MiaozhenConfig {
    private static final String CONFIG_GROUP = "miaozhen_ipdx";
    private static final String SWITCH_KEY = "miaozhen_switch";
    private static final String CACHE_TIME_KEY = "cache_time";
    private static final int SOURCE_ID = 1;

    public static boolean isEnabled() {
        return CloudConfigUtil.getBoolean(SOURCE_ID, CONFIG_GROUP, SWITCH_KEY, false);
    }

    public static int getCacheTime() {
        return CloudConfigUtil.getInt(SOURCE_ID, CONFIG_GROUP, CACHE_TIME_KEY, 6);
    }
}
