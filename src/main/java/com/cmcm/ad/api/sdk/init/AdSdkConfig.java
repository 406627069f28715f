/*
 * Each getter hands the SDK one host adapter: host identity, SDK ids, report sink, cloud values
 * and position config.
 */
package com.cmcm.ad.api.sdk.init;

import com.cmcm.ad.api.sdk.poscfg.PosCfgCallback;

/**
 * What the host hands to AdSdk.init: a factory of its adapters.
 */
public interface AdSdkConfig {
    HostInfo getHostInfo();

    SdkConfig getSdkConfig();

    AdReportSink getReportSink();

    CloudValueGetter getCloudValueGetter();

    PosCfgCallback getPosCfgCallback();
}
