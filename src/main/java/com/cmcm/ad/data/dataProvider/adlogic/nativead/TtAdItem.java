/*
 * Wraps the ad object passed in and answers the AdItem interface. Text, icon, image and button
 * text come from that object, while position, package, status, version and marks are fixed.
 * TtNativeAd can take such an item as its source of values.
 */
package com.cmcm.ad.data.dataProvider.adlogic.nativead;

import android.view.View;

import com.bytedance.sdk.openadsdk.t;
import com.bytedance.sdk.openadsdk.w;
import com.cmcm.ad.base.api.entity.params.AdReportParams;
import com.cmcm.ad.model.AdClickListener;
import com.cmcm.ad.model.AdItem;

/**
 * A Pangle feed ad as an ad item. A registered view tells the click listener of the view and of
 * the ad's impression.
 */
public class TtAdItem implements AdItem {
    private final w ad;

    public TtAdItem(w ad) {
        this.ad = ad;
    }

    @Override
    public String getPosId() {
        return null;
    }

    @Override
    public void registerView(View clickView, AdClickListener clickCallback) {
        // With a null listener nothing is registered. Otherwise the impression is reported in the
        // same call that registers the click view.
        if (clickCallback != null) {
            clickCallback.registerClickView(clickView, this);
            clickCallback.onAdImpression(this);
        }
    }

    @Override
    public void bindNativeAd(t nativeAd) {
        // A feed ad that opens a landing page downloads nothing to tell of.
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDescription() {
        return ad.getDescription();
    }

    @Override
    public String getIconUrl() {
        return ad.getIconUrl();
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public int getAdType() {
        // The wrapped ad's interaction type passes through unchanged as the ad type.
        return ad.getInteractionType();
    }

    @Override
    public int getSource() {
        // Shares source type 5 with TtNativeAd.
        return TtNativeAd.SOURCE_TYPE;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return ad.getImageUrl();
    }

    @Override
    public int getWidth() {
        // A fixed width and height, 690 by 388, whatever the image's real size.
        return 690;
    }

    @Override
    public int getHeight() {
        return 388;
    }

    @Override
    public String getButtonText() {
        return ad.getButtonText();
    }

    @Override
    public AdReportParams getAdInfo() {
        // The position here is always null, and the key is the image URL.
        return new AdReportParams(getPosId(), getAdKey());
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getAdKey() {
        // The image URL serves as both key and URL, so two ads with the same image share a key.
        return ad.getImageUrl();
    }

    @Override
    public String getUrl() {
        return ad.getImageUrl();
    }

    @Override
    public int getExpireMark() {
        return 0;
    }

    @Override
    public int getInvalidMark() {
        return 0;
    }
}
