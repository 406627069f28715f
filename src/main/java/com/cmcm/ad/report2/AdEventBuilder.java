/*
 * Fluent builder over ReportBase for ad event fields. Each setter writes one JSON key through
 * set() and returns this so calls can chain; the class sets no table name of its own.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.download.util.NetworkUtils;

public class AdEventBuilder extends ReportBase {
    public static final int DEFAULT_SOURCE = 0;
    public static final byte DEFAULT_ACTION = 1;

    public AdEventBuilder setAdSource(byte adSource) {
        super.set("ad_source", adSource);
        return this;
    }
    public AdEventBuilder setAction(byte action) {
        super.set("action", action);
        return this;
    }
    public AdEventBuilder setPosId(String posId) {
        super.set("posid", posId);
        return this;
    }

    public AdEventBuilder setVideoAdType(byte videoAdType) {
        super.set("video_ad_type", videoAdType);
        return this;
    }

    public AdEventBuilder setAdVersion(byte adVersion) {
        super.set("ad_version", adVersion);
        return this;
    }

    public AdEventBuilder setErrCode(int errCode) {
        super.set("err_code", errCode);
        return this;
    }

    public AdEventBuilder setAdType(byte adType) {
        super.set("ad_type", adType);
        return this;
    }

    /**
     * The result code of the step reported, in the error_code field.
     */
    public AdEventBuilder setRetCode(int retCode) {
        super.set("error_code", retCode);
        return this;
    }

    /**
     * Writes the current network type name from the host context under network_ad; unlike
     * ReportBase.setNetworkCompat, it does not check which host is running.
     */
    protected AdEventBuilder setNetworkAd() {
        super.set("network_ad", NetworkUtils.getNetworkTypeName(ServiceLocator.getAdSdk().getHostInfo().getContext(), ""));
        return this;
    }
}
