/*
 * Gives the ad SDK fixed start-up settings: a numeric id, key and app id strings, a config name, a
 * product name, the launcher icon for notifications and default Options.
 */
package com.cmcm.news.business.adapter;

import com.cmcm.ad.api.sdk.init.SdkConfig;
import com.cmcm.news.business.R;

public class AdSdkConfig implements SdkConfig {

    @Override
    public int getMid() {
        // Matches the leading digits of each slot id in AdSlotIds.
        return 3527;
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getConfigName() {
        return "sdk_config_news";
    }

    @Override
    public String getProductName() {
        return "cmnewscn";
    }

    @Override
    public int getNotifyIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public SdkConfig.Options getOptions() {
        return SdkConfig.Options.create();
    }
}
