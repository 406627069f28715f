/*
 * Plain holder for withdrawal data: a coin total, an exchange rate and a list of WithDrawConfig
 * entries. The constructor sets both numbers to 0, but the list stays null until it is set, so
 * callers must check it before use. Gson, if used to fill it, matches the fields by their names.
 */
package com.cmcm.stimulate.giftad;

import java.util.ArrayList;

public class WithDrawBean {
    private float total_coin;
    private float exchange_rate;
    private ArrayList<WithDrawConfig> withDrawConfigs;

    public WithDrawBean() {
        total_coin = 0;
        exchange_rate = 0;
    }

    public float getTotal_coin() {
        return total_coin;
    }

    public void setTotal_coin(float total_coin) {
        this.total_coin = total_coin;
    }

    public float getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(float exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public ArrayList<WithDrawConfig> getWithDrawConfigs() {
        return withDrawConfigs;
    }

    public void setWithDrawConfigs(ArrayList<WithDrawConfig> withDrawConfigs) {
        this.withDrawConfigs = withDrawConfigs;
    }
}
