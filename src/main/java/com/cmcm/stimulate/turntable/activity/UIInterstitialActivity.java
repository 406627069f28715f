/*
 * Opens the interstitial screen: it first passes the origin code to the shared
 * InterstitialAdHelper, then launches this subclass through the inherited startActivity helper
 * with all four arguments.
 */
package com.cmcm.stimulate.turntable.activity;

import com.cmcm.stimulate.turntable.Utils.InterstitialAdHelper;

public class UIInterstitialActivity extends InterstitialActivity{

    public static void showInterstitialActivity(int from, boolean isFromRewardedVideo, long delayExitPlus, int functionType) {
        InterstitialAdHelper.getInstance().isNextGoogleAd(from);
        startActivity(UIInterstitialActivity.class, from, isFromRewardedVideo, delayExitPlus, functionType);
    }
}
