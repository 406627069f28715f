/*
 * Two strings fixed at construction and only read afterwards; nothing checks them, so nulls pass
 * through unchanged.
 */
package com.cmcm.ad.base.api.entity.params;

/**
 * What reports name an ad by: its position and its key at the network.
 */
public class AdReportParams {
    private final String posId;
    private final String adKey;

    public AdReportParams(String posId, String adKey) {
        this.posId = posId;
        this.adKey = adKey;
    }

    public String getPosId() {
        return posId;
    }

    public String getAdKey() {
        return adKey;
    }
}
