/*
 * A contract for the SDK's per-position ad store, with no code of its own. Its methods save or
 * queue ads, keep status records, mark single ads as shown, clicked, loaded or failed, and send
 * show, click and report events for AdItem entries. Nearly every call is keyed by a position id,
 * and most also by an ad sid.
 */
package com.cmcm.ad.api.sdk.cache;

import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfig;
import com.cmcm.ad.data.dataProvider.adlogic.model.AdItem;

import java.util.List;
import java.util.Map;

/**
 * The SDK's record of ads per position: saved, shown, clicked, loaded, failed (AdStorageManager).
 */
public interface AdCacheService {
    void saveAd(AdListener ad, String apiName, String adSid);

    void saveAds(Map<String, AdListener> mapAds, String posId, String adSid);

    void queueAd(String posId, AdListener ad, String adSid);

    void saveRecord(String posId, String from, int apiName);

    void removeRecord(String posId, String from, int apiName);

    void saveStatusRecord(String posId, String from, String adSid, int model);

    void queueStatusRecord(String posId, String from, String adSid, int model, int type);

    void deleteAd(String posId, AdListener adItem, String adSid);

    void updateAd(String posId, AdListener adItem, String adSid);

    void markAdShown(String posId, AdListener adItem, String adSid);

    void markAdClicked(String posId, AdListener adItem, String adSid);

    /**
     * AdDataManager calls this for every ad it takes from a provider and passes a null adSid, so
     * an implementation has to accept a null sid.
     */
    void markAdLoaded(String posId, AdListener adItem, String adSid);

    void markAdFailed(String posId, AdListener adItem, String adSid);

    void markAdFailedById(String posId, String adId, String adSid);

    void saveAdWithRange(AdListener adItem, String posId, String adSid, int range, int fromUI);

    void saveAdList(List<AdListener> adList, String posId, String adSid, int min, int max);

    /**
     * Takes and returns untyped objects; what it does rests wholly on the implementation.
     */
    Object dispatch(Object... args);

    void recordShow(String pkgName, String posId, String codeId, int sdkAppId);

    void recordClick(String pkgName, String posId, String codeId, int sdkAppId, int clickType);

    void putAdItem(String posId, AdItem item, String from);

    void cacheAd(String posId, AdItem item, String from);

    void reportAd(AdItem item, String posId, String from, int flags, AdConfig config);

    void reportClick(String posId, AdItem item, String from);

    void reportShow(String posId, AdItem item, String from);
}
