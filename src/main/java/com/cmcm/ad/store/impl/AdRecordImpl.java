/*
 * Mutable ad record. posId, adId and source are what the memory store compares, the other setters
 * only store values, and a map counts events per event code. Only the event methods are
 * synchronized, so counts from different threads are not lost, while the plain fields have no such
 * guard.
 */
package com.cmcm.ad.store.impl;

import com.cmcm.ad.api.sdk.record.AdRecord;

import java.util.HashMap;
import java.util.Map;

public class AdRecordImpl implements AdRecord {
    private String posId;
    private String adId;
    private String source;
    private int adType;
    private int weight;
    private String adSid;
    private String reportData;
    private String extraData;
    private int requestVersion;
    private String statPosId;
    private int statusType;
    /**
     * Maps each event code to its count; an event never added has no entry, which getEventCount
     * reports as 0.
     */
    private final Map<Integer, Integer> events = new HashMap<>();

    @Override
    public void setPosId(String posId) {
        // Changing posId, adId or source after the memory store has kept this record changes which
        // ad it matches.
        this.posId = posId;
    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public void setAdId(String adId) {
        this.adId = adId;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public void setAdSid(String adSid) {
        this.adSid = adSid;
    }

    @Override
    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    @Override
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public void setRequestVersion(int requestVersion) {
        this.requestVersion = requestVersion;
    }

    @Override
    public void setStatPosId(String statPosId) {
        this.statPosId = statPosId;
    }

    @Override
    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    @Override
    public synchronized void addEvent(int event) {
        // Reading and putting under the same lock keeps the increment whole: two threads that each
        // add EVENT_SHOWN once always leave 2.
        Integer count = events.get(event);
        events.put(event, count == null ? 1 : count + 1);
    }

    @Override
    public synchronized int getEventCount(int event) {
        Integer count = events.get(event);
        return count == null ? 0 : count;
    }
}
