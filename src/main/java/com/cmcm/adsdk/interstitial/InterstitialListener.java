/*
 * Three argument-free callbacks: for the ad shown, the ad tapped and the page closed.
 */
package com.cmcm.adsdk.interstitial;

/**
 * Told when the Picks interstitial shows its ad, when the ad is tapped and when the page closes.
 */
public interface InterstitialListener {
    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
