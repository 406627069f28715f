/*
 * As an AdListener it goes wherever SDK ads go; the interstitial adds these two members.
 */
package com.cmcm.ad.data;

import com.cmcm.ad.api.ad.AdListener;

/**
 * An ad as the Picks interstitial shows it: the SDK's ad with the text of its call-to-action button
 * and what a tap on it does.
 */
public interface AdData extends AdListener {
    String getCtaText();

    void onAdClick();
}
