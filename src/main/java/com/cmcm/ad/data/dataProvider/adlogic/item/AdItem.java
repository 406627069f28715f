/*
 * Holds an ad's id and nothing else, and answers every other AdListener member with a fixed
 * neutral value. The constructor is private, so parse is the only way to build one.
 */
package com.cmcm.ad.data.dataProvider.adlogic.item;

import android.text.TextUtils;

import com.cmcm.ad.api.ad.AdListener;

/**
 * An ad known only by its id, as records name it.
 */
public class AdItem implements AdListener {
    private final String adId;

    private AdItem(String adId) {
        this.adId = adId;
    }

    public static AdItem parse(String adId) {
        // Null and empty ids give null, so callers must check the result.
        return TextUtils.isEmpty(adId) ? null : new AdItem(adId);
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public String getSource() {
        // Every descriptive getter answers empty, null, 0 or false; only getIsAd answers 1.
        return "";
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public String getReportData() {
        return null;
    }

    @Override
    public String getExtraData() {
        return null;
    }

    /**
     * A no-op: the save state is kept nowhere, and shouldSkipRecord stays false.
     */
    @Override
    public void setSaveState(int state) {
    }

    @Override
    public boolean shouldSkipRecord() {
        return false;
    }

    @Override
    public void markHandled() {
    }

    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public int getResType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }

    @Override
    public int getSugType() {
        return 0;
    }

    @Override
    public int getIsAd() {
        return 1;
    }

    @Override
    public boolean isHot() {
        return false;
    }
}
