/*
 * Supplies the ad SDK with its host-side parts: each getter builds a new adapter from this package
 * on every call, so nothing is cached or shared between calls. Together they give the SDK host app
 * info, fixed SDK settings, a report sink, a cloud-settings reader and per-slot configuration.
 */
package com.cmcm.news.business.adapter;

import com.cmcm.ad.api.sdk.init.AdReportSink;
import com.cmcm.ad.api.sdk.init.CloudValueGetter;
import com.cmcm.ad.api.sdk.init.HostInfo;
import com.cmcm.ad.api.sdk.init.SdkConfig;
import com.cmcm.ad.api.sdk.poscfg.PosCfgCallback;

/**
 * AdComponentFactory
 * 广告SDK的适配器工厂类，其中包括基础配置、用户信息和所有的配置数据
 */
public class AdComponentFactory implements com.cmcm.ad.api.sdk.init.AdSdkConfig {

    @Override
    public HostInfo getHostInfo() {
        return new AppInfoProvider();
    }

    @Override
    public SdkConfig getSdkConfig() {
        // Resolves to this package's AdSdkConfig class, not the fully qualified interface this
        // factory implements.
        return new AdSdkConfig();
    }

    @Override
    public AdReportSink getReportSink() {
        return new InfocReporter();
    }

    @Override
    public CloudValueGetter getCloudValueGetter() {
        return new AdSettingsAdapter();
    }

    @Override
    public PosCfgCallback getPosCfgCallback() {
        return new AdConfigProvider();
    }

}
