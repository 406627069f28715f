/*
 * Wraps one NativeItem with the slot id it came from. The title and description come from the
 * item, and the slot id serves as the extra data and as part of the key. The icon, image, package
 * and download fields are null.
 */
package com.cmcm.ad.data.dataProvider.adlogic.ad;

import com.adsdk.nativead.NativeItem;
import com.cmcm.ad.data.bean.ad.NativeAdData;

/**
 * A native ad of the Baidu or GDT network, for one of the host's positions.
 */
abstract class NetworkNativeAd extends NativeAdData {
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes from fetching.
     */
    private static final long VALID_MILLIS = 30 * 60 * 1000L;
    private final NativeItem item;
    private final String slotId;

    NetworkNativeAd(NativeItem item, String slotId) {
        this.item = item;
        this.slotId = slotId;
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }

    @Override
    protected long getValidMillis() {
        return VALID_MILLIS;
    }

    @Override
    public String getDetailUrl() {
        return null;
    }

    /**
     * The slot id and the title joined by a colon, e.g. slot s1 and title Sale give s1:Sale; two
     * items with the same title in one slot share a key and an ad id.
     */
    @Override
    public String getAdKey() {
        return slotId + ":" + item.getTitle();
    }

    @Override
    public String getAdId() {
        return getAdKey();
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public String getReportData() {
        return null;
    }

    @Override
    public String getExtraData() {
        return slotId;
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
}
