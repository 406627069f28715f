/*
 * Holds a user's total coins, today's coins and the exchange rate, all as strings, built from a
 * JSON object by fromJson.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 *  虚拟币信息
 */

public class CoinInfo {
    private static final String TOTAL_COIN_KEY = "total_coin";
    private static final String TODAY_COIN_KEY = "today_coin";
    private static final String EXCHANGE_RATE_KEY = "exchange_rate";

    /**
     * 用户累积获得的所有金币
     */
    private String totalCoin;
    /**
     * 用户今天获得的金币
     */
    private String todayCoin;
    /**
     * 汇率
     */
    private String exchangeRate;

    public String getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(String totalCoin) {
        this.totalCoin = totalCoin;
    }

    public String getTodayCoin() {
        return todayCoin;
    }

    public void setTodayCoin(String todayCoin) {
        this.todayCoin = todayCoin;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public static CoinInfo fromJson(JsonObject jsonObj) {
        CoinInfo coinInfo = new CoinInfo();
        // jsonObj must not be null: there is no guard, unlike AppUpdateInfo.fromJson, so a null
        // argument throws NullPointerException.
        JsonElement element = jsonObj.get(TOTAL_COIN_KEY);
        // A missing coin count becomes the string "0", while a missing exchange rate stays null,
        // so callers need to null-check only the rate.
        String totalCoin = element == null ? String.valueOf(0) : element.getAsString();
        element = jsonObj.get(TODAY_COIN_KEY);
        String todayConin = element == null ? String.valueOf(0) : element.getAsString();
        element = jsonObj.get(EXCHANGE_RATE_KEY);
        String exchangeRate = element == null ? null : element.getAsString();
        coinInfo.setTotalCoin(totalCoin);
        coinInfo.setTodayCoin(todayConin);
        coinInfo.setExchangeRate(exchangeRate);
        return coinInfo;
    }
}
