/*
 * Tags a network native ad with source "gdt" and its SOURCE_TYPE; the base class keeps the item
 * and the slot id.
 */
package com.cmcm.ad.data.dataProvider.adlogic.ad;

import com.adsdk.nativead.NativeItem;

public class GdtNativeAd extends NetworkNativeAd {
    public static final int SOURCE_TYPE = 4;

    public GdtNativeAd(NativeItem item, String placeId, String slotId) {
        super(item, slotId);
    }

    @Override
    public String getSource() {
        return "gdt";
    }

    @Override
    public int getSourceType() {
        return SOURCE_TYPE;
    }
}
