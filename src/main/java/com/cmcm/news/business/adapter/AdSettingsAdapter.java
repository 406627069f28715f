/*
 * Lets the ad SDK read cloud settings by passing each typed getValue overload straight to the
 * matching CloudConfig getter with the same type, section, key and default. This way the SDK and
 * the host read from one settings source. invoke does nothing and returns null.
 */
package com.cmcm.news.business.adapter;

import com.cmcm.ad.api.sdk.init.CloudValueGetter;
import com.cmcm.cmnews.commonlibrary.internal.config.CloudConfig;

/**
 * 广告SDK的云端配置读取适配
 */
public class AdSettingsAdapter implements CloudValueGetter {

    @Override
    public boolean getValue(int type, String section, String key, boolean defVal) {
        // defVal is passed through unchanged, so CloudConfig alone decides when the default is
        // returned.
        return CloudConfig.getBoolean(type, section, key, defVal);
    }

    @Override
    public int getValue(int type, String section, String key, int defVal) {
        // Java picks the overload at compile time by defVal's static type, so an int default
        // reaches getInt and a long default reaches getLong.
        return CloudConfig.getInt(type, section, key, defVal);
    }

    @Override
    public long getValue(int type, String section, String key, long defVal) {
        return CloudConfig.getLong(type, section, key, defVal);
    }

    @Override
    public String getValue(int type, String section, String key, String defVal) {
        return CloudConfig.getString(type, section, key, defVal);
    }

    @Override
    public double getValue(int type, String section, String key, double defVal) {
        return CloudConfig.getDouble(type, section, key, defVal);
    }

    @Override
    public Object invoke(Object... objects) {
        return null;
    }
}
