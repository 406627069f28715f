/*
 * Routes an ad tap to one of three targets by checking the model AdItem's install status, detail
 * URL and package, in that fixed order. The first match wins, and nothing happens when none is
 * set.
 */
package com.cmcm.ad.data.dataProvider.adlogic.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.ad.data.dataProvider.adlogic.model.AdItem;
import com.cmcm.ad.market.activity.MarketAppWebActivity;
import com.cmcm.ad.utils.AppOpener;
import com.cmcm.ad.utils.DeviceInfo;
import com.cmcm.ad.utils.IntentHelper;

/**
 * Opens what an ad leads to: its app when installed, else its own page in the market web page,
 * else the app's page in the store.
 */
public class AdDispatcher {
    public static void openAd(Activity activity, String posId, AdItem ad, Bundle extras, boolean fromPage) {
        // A null activity or ad ends the call silently.
        if (activity == null || ad == null) {
            return;
        }
        String pkg = ad.getPackageName();
        // An installed app with an empty package falls through to the detail page.
        if (ad.installStatus == 1 && !TextUtils.isEmpty(pkg)) {
            AppOpener.openApp(activity, pkg);
        } else if (!TextUtils.isEmpty(ad.getDetailUrl())) {
            // The position and the fromPage flag go along to the web activity.
            MarketAppWebActivity.startWithPosId(activity, ad.getDetailUrl(), posId, null, null, fromPage);
        } else if (!TextUtils.isEmpty(pkg)) {
            openMarket(activity, pkg);
        }
    }

    public static void openMarket(Activity activity, String pkg) {
        // Callers reach the store page through this one method, which needs only the package.
        IntentHelper.openMarketDetails(pkg, activity);
    }

    /**
     * The alternate hosts report under mid 108 instead of 104.
     */
    public static boolean isAlternateMid() {
        return DeviceInfo.isAlternateHostA() || DeviceInfo.isAlternateHostB();
    }
}
