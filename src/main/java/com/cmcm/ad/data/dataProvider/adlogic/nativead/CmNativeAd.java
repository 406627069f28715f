/*
 * Adapts an AdEntity to NativeAdData by forwarding nearly every getter to the entity, so values
 * reflect the raw JSON at call time. The loader key given at construction becomes the source, and
 * the position and loader type are set on the base class.
 */
package com.cmcm.ad.data.dataProvider.adlogic.nativead;

import android.content.Context;

import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;
import com.cmcm.ad.data.dataProviderCoordinator.core.loader.AdLoader;

/**
 * An ad of the ad server (the "cm" networks), as a native ad of the position.
 */
public class CmNativeAd extends NativeAdData {
    public static final int SOURCE_TYPE = 1;
    private final AdEntity entity;
    private final String loaderKey;

    public CmNativeAd(AdEntity entity, String loaderKey, String posId, Context context, AdLoader.Callback callback, int loaderType) {
        this.entity = entity;
        this.loaderKey = loaderKey;
        setPosId(posId);
        setLoaderType(loaderType);
    }

    public AdEntity getEntity() {
        return entity;
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }

    @Override
    protected long getValidMillis() {
        // The entity's ttl in ms: a ttl of 1800 gives 1800000.
        return entity.getValidMillis();
    }

    @Override
    public String getDetailUrl() {
        return entity.getDetailUrl();
    }

    @Override
    public String getAdKey() {
        // Key and id are both the entity's id, which is "" when the JSON has none.
        return entity.getId();
    }

    @Override
    public boolean isPriority() {
        return entity.isPriority();
    }

    @Override
    public String getAdId() {
        return entity.getId();
    }

    @Override
    public String getSource() {
        return loaderKey;
    }

    @Override
    public int getAdType() {
        // Ad type and resource type both give the entity's action type: 1 for open page, 2 for
        // download, 0 when absent.
        return entity.getActionType();
    }

    @Override
    public String getReportData() {
        // The whole ad JSON goes out as report data.
        return entity.toString();
    }

    @Override
    public String getExtraData() {
        return null;
    }

    @Override
    public int getSourceType() {
        // 1 marks these ads, as against 5 for TtNativeAd.
        return SOURCE_TYPE;
    }

    @Override
    public int getResType() {
        return entity.getActionType();
    }

    @Override
    public String getTitle() {
        return entity.getTitle();
    }

    @Override
    public String getDescription() {
        return entity.getDescription();
    }

    @Override
    public String getIconUrl() {
        return entity.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return entity.getImageUrl();
    }

    @Override
    public String getPackageName() {
        return entity.getPkgName();
    }

    @Override
    public String getDownloadUrl() {
        return entity.getDownloadUrl();
    }
}
