/*
 * Tags a network native ad with source "bd" and its SOURCE_TYPE; only the item and the slot id
 * reach the base class.
 */
package com.cmcm.ad.data.dataProvider.adlogic.ad;

import com.adsdk.nativead.NativeItem;

public class BaiduNativeAd extends NetworkNativeAd {
    public static final int SOURCE_TYPE = 3;

    public BaiduNativeAd(String positionId, NativeItem item, String slotId) {
        super(item, slotId);
    }

    @Override
    public String getSource() {
        return "bd";
    }

    @Override
    public int getSourceType() {
        return SOURCE_TYPE;
    }
}
