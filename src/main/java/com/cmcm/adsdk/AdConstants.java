/*
 * Holds the ad-detail page address as a shared constant.
 */
package com.cmcm.adsdk;

public class AdConstants {
    /** The ad host's page about its ads, opened from the interstitial's ad-detail mark. */
    public static final String AD_DETAIL_URI = "http://ad.example/detail";
}
