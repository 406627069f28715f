/*
 * Adapts an AdItem to NativeAdData by forwarding text, images, key and type to it. It gives fixed
 * answers for the detail page, download URL, report data and resource type. The source string and
 * position come from the constructor.
 */
package com.cmcm.ad.data.dataProvider.adlogic.nativead;

import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.model.AdItem;

/**
 * A Pangle feed ad as a native ad of the position; valid for half an hour.
 */
public class TtNativeAd extends NativeAdData {
    public static final int SOURCE_TYPE = 5;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long VALID_MILLIS = 30 * 60 * 1000L;
    private final String adSource;
    private final AdItem item;

    public TtNativeAd(String adSource, String posId, AdItem item) {
        this.adSource = adSource;
        this.item = item;
        setPosId(posId);
    }

    @Override
    public boolean isVideoAd() {
        return item.isVideo();
    }

    @Override
    protected long getValidMillis() {
        return VALID_MILLIS;
    }

    @Override
    public String getDetailUrl() {
        return null;
    }

    @Override
    public String getAdKey() {
        // Key and id are the same value; when the item is a TtAdItem, that value is the image URL.
        return item.getAdKey();
    }

    @Override
    public String getAdId() {
        return item.getAdKey();
    }

    @Override
    public String getSource() {
        // The source is the string passed in, whereas getSourceType is the fixed 5.
        return adSource;
    }

    @Override
    public int getAdType() {
        return item.getAdType();
    }

    @Override
    public String getReportData() {
        return null;
    }

    @Override
    public String getExtraData() {
        return null;
    }

    @Override
    public int getSourceType() {
        return SOURCE_TYPE;
    }

    @Override
    public int getResType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }

    @Override
    public String getDescription() {
        return item.getDescription();
    }

    @Override
    public String getIconUrl() {
        return item.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return item.getImageUrl();
    }

    @Override
    public String getPackageName() {
        return item.getPackageName();
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }
}
