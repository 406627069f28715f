/*
 * Turns ads and ad events into AdRecord objects and hands them to the record store obtained from
 * AdStoreFactory, through insert, insertAll, submit, delete, update, the
 * mark-shown/clicked/loaded/failed calls and the range inserts. Five builders shape the records:
 * one from an AdListener, a placeholder and a status record with no ad, one for app ads keyed by
 * package name, and one for network ads keyed by code id. Every builder stamps a request version
 * read from the position's config through the callback that AdSdkImpl.init sets on
 * AdChannelConfig. Most methods that take an AdListener return quietly on a null ad, and several
 * also skip ads whose shouldSkipRecord is true.
 */
package com.cmcm.ad;

import android.text.TextUtils;

import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.cache.AdCacheService;
import com.cmcm.ad.api.sdk.record.AdRecord;
import com.cmcm.ad.channel.AdChannelConfig;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfig;
import com.cmcm.ad.data.dataProvider.adlogic.item.AdItem;
import com.cmcm.ad.data.parse.config.reader.AdConfigReader;
import com.cmcm.ad.store.AdStoreFactory;
import com.cmcm.ad.store.dao.AdRecordStore;
import com.cmcm.ad.store.impl.AdRecordImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdStorageManager implements AdCacheService {
    private static volatile AdStorageManager instance = null;
    /**
     * Fetched once in the constructor; every method below writes through this same store.
     */
    private AdRecordStore adStore = null;

    private AdStorageManager() {
        this.adStore = AdStoreFactory.getInstance().getRecordStore();
    }

    /**
     * Double-checked locking on the class; the volatile field keeps other threads from seeing a
     * partly built instance.
     */
    public static AdStorageManager getInstance() {
        if (instance == null) {
            synchronized (AdStorageManager.class) {
                if (null == instance) {
                    instance = new AdStorageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Performs no null check, so the ad must be non-null; apiName becomes the record's position
     * id.
     */
    @Override
    public void saveAd(AdListener ad, String apiName, String adSid) {
        AdRecord record = buildAdRecord(ad, apiName, adSid);
        adStore.insert(record);
    }

    /**
     * Changes the caller's map: each non-null ad is given save state 1 and its entry is set to
     * null, so the keys stay but the ads go. For example, {a: ad1, b: null} stores one record and
     * leaves {a: null, b: null}, and a second call with that map stores nothing.
     */
    @Override
    public void saveAds(Map<String, AdListener> mapAds, String posId, String adSid) {
        if (mapAds == null || TextUtils.isEmpty(posId)) {
            return;
        }
        List<AdRecord> ads = new ArrayList<>();
        for (Map.Entry<String, AdListener> entry : mapAds.entrySet()) {
            if (entry.getValue() != null) {
                AdListener adTemp = entry.getValue();
                AdRecord record = buildAdRecord(adTemp, posId, adSid);
                ads.add(record);
                adTemp.setSaveState(1);
                entry.setValue(null);
            }
        }
        // Skips the store call when every value was null.
        if(!ads.isEmpty()) {
            adStore.insertAll(ads);
        }
    }

    /**
     * Differs from saveAd by using the store's submit, by dropping null ads and empty position
     * ids, and by skipping ads flagged shouldSkipRecord.
     */
    @Override
    public void queueAd(String posId, AdListener ad, String adSid) {
        if (ad == null || TextUtils.isEmpty(posId)) {
            return;
        }
        if (ad.shouldSkipRecord()) {
            return;
        }
        AdRecord record = buildAdRecord(ad, posId, adSid);
        adStore.submit(record);
    }

    /**
     * The placeholder swaps the arguments' roles: from becomes the record's position and stat
     * position, and posId becomes its source. For example, ("p1", "home", 3) yields position
     * "home", source "p1" and ad type 3.
     */
    @Override
    public void saveRecord(String posId, String from, int apiName) {
        AdRecord record = buildPlaceholderRecord(posId, from, apiName);
        adStore.insert(record);
    }

    /**
     * Builds the same placeholder as saveRecord but passes it to submit instead of insert.
     */
    @Override
    public void removeRecord(String posId, String from, int apiName) {
        AdRecord record = buildPlaceholderRecord(posId, from, apiName);
        adStore.submit(record);
    }

    /**
     * Through buildStatusRecord, adSid becomes the stat position id and model becomes the ad type,
     * while from is the position and posId the source.
     */
    @Override
    public void saveStatusRecord(String posId, String from, String adSid, int model) {
        AdRecord record = buildStatusRecord(posId, from, adSid, model);
        adStore.insert(record);
    }

    /**
     * Same record as saveStatusRecord, plus type as its status type, handed to submit.
     */
    @Override
    public void queueStatusRecord(String posId, String from, String adSid, int model, int type) {
        AdRecord record = buildStatusRecord(posId, from, adSid, model);
        record.setStatusType(type);

        adStore.submit(record);
    }

    @Override
    public void deleteAd(String posId, AdListener adItem, String adSid) {
        if(adItem == null || TextUtils.isEmpty(posId)) {
            return;
        }
        if(adItem.shouldSkipRecord()) {
            return;
        }
        AdRecord record = buildAdRecord(adItem, posId, adSid);
        adStore.delete(record);

    }

    @Override
    public void updateAd(String posId, AdListener adItem, String adSid) {
        if(adItem == null || TextUtils.isEmpty(posId)) {
            return;
        }
        if(adItem.shouldSkipRecord()) {
            return;
        }
        AdRecord record = buildAdRecord(adItem, posId, adSid);
        adStore.update(record);
    }

    /**
     * Unlike deleteAd and updateAd, an empty position id is not rejected here; only a null ad or
     * one flagged shouldSkipRecord is dropped.
     */
    @Override
    public void markAdShown(String posId, AdListener adItem, String adSid) {
        if (adItem == null) {
            return;
        }
        if (adItem.shouldSkipRecord()) {
            return;
        }
        AdRecord record = buildAdRecord(adItem, posId, adSid);
        adStore.markShown(record);
    }

    @Override
    public void markAdClicked(String posId, AdListener adItem, String adSid) {
        if (adItem == null) {
            return;
        }
        if (adItem.shouldSkipRecord()) {
            return;
        }
        AdRecord record = buildAdRecord(adItem, posId, adSid);
        adStore.markClicked(record);
    }

    /**
     * No shouldSkipRecord check here, so flagged ads are still marked loaded, and likewise marked
     * failed in the next method.
     */
    @Override
    public void markAdLoaded(String posId, AdListener adItem, String adSid) {
        if(adItem == null || TextUtils.isEmpty(posId)) {
            return;
        }
        AdRecord record = buildAdRecord(adItem, posId, adSid);
        adStore.markLoaded(record);
    }

    @Override
    public void markAdFailed(String posId, AdListener adItem, String adSid) {
        if(adItem == null || TextUtils.isEmpty(posId)) {
            return;
        }
        AdRecord record = buildAdRecord(adItem, posId, adSid);
        adStore.markFailed(record);
    }

    /**
     * The id string is parsed back into an AdItem; an id that parses to null is ignored.
     */
    @Override
    public void markAdFailedById(String posId, String adId, String adSid) {
        if (TextUtils.isEmpty(posId) || TextUtils.isEmpty(adId)) {
            return;
        }
        AdItem adItem = AdItem.parse(adId);
        if (adItem == null) {
            return;
        }
        AdRecord record = buildAdRecord(adItem, posId, adSid);
        adStore.markFailed(record);
    }

    /**
     * range and fromUI are passed unchanged to the store's insertWithRange.
     */
    @Override
    public void saveAdWithRange(AdListener adItem, String posId, String adSid, int range, int fromUI) {
        if(adItem == null || TextUtils.isEmpty(posId)) {
            return;
        }
        AdRecord record = buildAdRecord(adItem, posId, adSid);
        adStore.insertWithRange(record, range, fromUI);
    }

    /**
     * Copies the ad's id, source, type, weight, report data and extra data; the stat position
     * equals posId. adItem must be non-null.
     */
    private AdRecord buildAdRecord(AdListener adItem, String posId, String adSid) {
        AdRecord record = new AdRecordImpl();
        record.setPosId(posId);
        record.setAdId(adItem.getAdId());
        record.setSource(adItem.getSource());
        record.setAdType(adItem.getAdType());
        record.setWeight(adItem.getWeight());
        record.setAdSid(adSid);
        record.setReportData(adItem.getReportData());

        record.setExtraData(adItem.getExtraData());

        // Each record built re-reads and re-parses the position's config through
        // getRequestVersion.
        record.setRequestVersion(getRequestVersion(posId));
        record.setStatPosId(posId);

        return record;
    }

    /**
     * Carries no ad: an empty ad id, weight -1, and null sid, report data and extra data; apiName
     * is stored as the ad type.
     */
    private AdRecord buildPlaceholderRecord(String posId, String from, int apiName) {
        AdRecord record = new AdRecordImpl();
        record.setPosId(from);
        record.setAdId("");
        record.setSource(posId);
        record.setAdType(apiName);
        record.setWeight(-1);
        record.setAdSid(null);
        record.setReportData(null);
        record.setExtraData(null);

        record.setRequestVersion(getRequestVersion(from));
        record.setStatPosId(from);

        return record;
    }

    /**
     * Despite the parameter names, callers pass adSid as type and the model as time, so the stat
     * position holds the sid and the ad type holds the model.
     */
    private AdRecord buildStatusRecord(String posId, String from, String type, int time) {
        AdRecord record = new AdRecordImpl();
        record.setPosId(from);
        record.setAdId("");
        record.setSource(posId);
        record.setAdType(time);
        // set weight equal :-1
        record.setWeight(-1);
        record.setAdSid(null);
        record.setReportData(null);
        record.setExtraData(null);

        record.setRequestVersion(getRequestVersion(from));
        record.setStatPosId(type);

        return record;
    }

    /**
     * Reads the request version for the position from its config, or -1 if there is no config.
     */
    private int getRequestVersion(String posId) {
        int reqVersion = -1;
        String cfg = AdChannelConfig.getInstance().getCallback().getPosConfig(posId);
        // Null or empty config text leaves the result at -1; otherwise the value comes from the
        // reader for this position's key.
        if(!TextUtils.isEmpty(cfg)){
            AdConfigReader reader = new AdConfigReader(cfg);
            reqVersion = reader.getInt(posId, "picksAdRequestVersion", 21);
        }
        return reqVersion;
    }

    /**
     * Unlike saveAds, entries are not null-checked, so the list must not contain null ads, and the
     * caller's list is left unchanged.
     */
    @Override
    public void saveAdList(List<AdListener> adList, String posId, String adSid, int min, int max) {
        if (adList == null || TextUtils.isEmpty(posId)) {
            return;
        }
        List<AdRecord> ads = new ArrayList<>();
        for (AdListener adTemp : adList) {
            AdRecord record = buildAdRecord(adTemp, posId, adSid);
            ads.add(record);
        }
        if (!ads.isEmpty()) {
            adStore.insertAllWithRange(ads, min, max);
        }
    }

    /**
     * Expects an action code (1 = click, 2 = show) and a record; always returns null.
     */
    @Override
    public Object dispatch(Object... args) {
        // A missing element, a non-Integer first element or a non-AdRecord second element throws
        // inside the try; the exception is printed and a null record ends the call. For example,
        // dispatch(2, rec) marks rec shown, while dispatch(3, rec) does nothing.
        if (args == null) {
            return null;
        }
        int type = 0;
        AdRecord record = null;
        try {
            type = (int) args[0];
            record = (AdRecord) args[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (record == null) {
            return null;
        }
        switch (type) {
            case 1:
                adStore.markClicked(record);
                break;
            case 2:
                adStore.markShown(record);
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * A video ad network's ad, known by its code id, was shown at the position.
     */
    @Override
    public void recordShow(String pkgName, String posId, String codeId, int sdkAppId) {
        // pkgName becomes the record's source, codeId its ad id and sdkAppId its ad type.
        adStore.markShown(buildNetworkRecord(pkgName, posId, codeId, sdkAppId));
    }

    /**
     * clickType is 1 for the ad's first click and 2 for later ones.
     */
    @Override
    public void recordClick(String pkgName, String posId, String codeId, int sdkAppId, int clickType) {
        // The click type rides on the record as its status type, so the store can tell a first
        // click from a later one.
        AdRecord record = buildNetworkRecord(pkgName, posId, codeId, sdkAppId);
        record.setStatusType(clickType);
        adStore.markClicked(record);
    }

    /**
     * The app of an ad at the position has been downloaded (DownloadMonitor).
     */
    @Override
    public void putAdItem(String posId, com.cmcm.ad.data.dataProvider.adlogic.model.AdItem item, String from) {
        // Inserts a record keyed by the app's package name; cacheAd later updates a record built
        // the same way for the same app.
        adStore.insert(buildAppRecord(posId, item, from));
    }

    /**
     * The downloaded app has been installed (the downloader's DownloadManager2).
     */
    @Override
    public void cacheAd(String posId, com.cmcm.ad.data.dataProvider.adlogic.model.AdItem item, String from) {
        adStore.update(buildAppRecord(posId, item, from));
    }

    /**
     * The installed app has been opened; flags go with the record as its status type.
     */
    @Override
    public void reportAd(com.cmcm.ad.data.dataProvider.adlogic.model.AdItem item, String posId, String from, int flags, AdConfig config) {
        // The record keeps the package name as its ad id, so it lines up with the records put and
        // updated for that app.
        AdRecord record = buildAppRecord(posId, item, from);
        record.setStatusType(flags);
        adStore.markClicked(record);
    }

    /**
     * An app ad of a web page was clicked.
     */
    @Override
    public void reportClick(String posId, com.cmcm.ad.data.dataProvider.adlogic.model.AdItem item, String from) {
        adStore.markClicked(buildAppRecord(posId, item, from));
    }

    /**
     * An app ad of a web page was shown.
     */
    @Override
    public void reportShow(String posId, com.cmcm.ad.data.dataProvider.adlogic.model.AdItem item, String from) {
        adStore.markShown(buildAppRecord(posId, item, from));
    }

    /**
     * Only position, package name as ad id, source, stat position and request version are set;
     * other fields keep AdRecordImpl's defaults. item must be non-null.
     */
    private AdRecord buildAppRecord(String posId, com.cmcm.ad.data.dataProvider.adlogic.model.AdItem item, String from) {
        AdRecord record = new AdRecordImpl();
        record.setPosId(posId);
        record.setAdId(item.getPackageName());
        record.setSource(from);
        record.setStatPosId(posId);
        record.setRequestVersion(getRequestVersion(posId));
        return record;
    }

    /**
     * Keys the record by codeId and stores the network's package name as the source and sdkAppId
     * as the ad type.
     */
    private AdRecord buildNetworkRecord(String pkgName, String posId, String codeId, int sdkAppId) {
        AdRecord record = new AdRecordImpl();
        record.setPosId(posId);
        record.setAdId(codeId);
        record.setSource(pkgName);
        record.setAdType(sdkAppId);
        record.setStatPosId(posId);
        record.setRequestVersion(getRequestVersion(posId));
        return record;
    }
}
