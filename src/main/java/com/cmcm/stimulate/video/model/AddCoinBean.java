/*
 * Result of addCoin, with public fields and the coin amounts carried as strings.
 */
package com.cmcm.stimulate.video.model;

/**
 * The coins a reward task added (code 0) and the account's new total.
 */
public class AddCoinBean {
    public int code;
    public String coin;
    public String total_coin;
}
