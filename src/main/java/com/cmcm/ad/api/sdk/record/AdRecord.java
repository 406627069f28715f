/*
 * A mutable row whose setters fill in identity, source, type, weight, sid, report and extra data,
 * request version and stat position; besides the event counts, only posId, adId and source can be
 * read back.
 */
package com.cmcm.ad.api.sdk.record;

/**
 * One row of the ad record: which ad of which position, and what happened to it.
 */
public interface AdRecord {
    void setPosId(String posId);

    String getPosId();

    void setAdId(String adId);

    String getAdId();

    void setSource(String source);

    String getSource();

    void setAdType(int adType);

    void setWeight(int weight);

    void setAdSid(String adSid);

    void setReportData(String reportData);

    void setExtraData(String extraData);

    void setRequestVersion(int requestVersion);

    void setStatPosId(String statPosId);

    void setStatusType(int statusType);

    /**
     * What happened to the ad: shown, clicked, loaded or failed, as counts.
     */
    void addEvent(int event);

    int getEventCount(int event);
}
