/*
 * Defines storage of ad records and their event counts; the EVENT constants are the event kinds
 * the mark methods count.
 */
package com.cmcm.ad.store.dao;

import com.cmcm.ad.api.sdk.record.AdRecord;

import java.util.List;

/**
 * Keeps ad records; an ad is one record per position, ad id and source.
 */
public interface AdRecordStore {
    /**
     * In AdStoreFactory's store, markShown adds EVENT_SHOWN to the record, and so on for the
     * others; these values are the keys to pass to AdRecord.getEventCount.
     */
    int EVENT_SHOWN = 1;
    int EVENT_CLICKED = 2;
    int EVENT_LOADED = 3;
    int EVENT_FAILED = 4;

    void insert(AdRecord record);

    void insertAll(List<AdRecord> records);

    /**
     * Queued write: kept like insert.
     */
    void submit(AdRecord record);

    void delete(AdRecord record);

    /**
     * Replaces a record that is already kept; in the in-memory store, an unknown ad is left out.
     */
    void update(AdRecord record);

    void markShown(AdRecord record);

    void markClicked(AdRecord record);

    void markLoaded(AdRecord record);

    void markFailed(AdRecord record);

    /**
     * Inserts and keeps the position's newest range records.
     */
    void insertWithRange(AdRecord record, int range, int fromUI);

    /**
     * Inserts all and keeps each position's newest max records.
     */
    void insertAllWithRange(List<AdRecord> records, int min, int max);

    /**
     * The record kept for the ad of the record given, or null.
     */
    AdRecord find(AdRecord record);
}
