/*
 * Writes one timestamp per position into the host's private "ad_market" preferences, fetching them
 * from the host context on each call.
 */
package com.cmcm.ad.data.dataProvider.adlogic.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.ad.ServiceLocator;

/**
 * When each position last had ads from the ad server.
 */
public class MarketStorage {
    private static final MarketStorage INSTANCE = new MarketStorage();

    public static MarketStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ServiceLocator.getAdSdk().getHostInfo().getContext()
                .getSharedPreferences("ad_market", Context.MODE_PRIVATE);
    }

    public void saveRequestTime(String posId, long time) {
        // The key is "request_time_" plus the id, e.g. "request_time_12"; a null id gives
        // "request_time_null". apply writes to disk asynchronously.
        prefs().edit().putLong("request_time_" + posId, time).apply();
    }
}
