/*
 * Result of applyCoin; its uuid is the value TypeEarnAddModel sends afterwards.
 */
package com.cmcm.stimulate.video.model;

/**
 * A reward task's uuid (code 0), with the coins it pays and the account's total.
 */
public class ApplyAddCoinBean {
    public int code;
    public String uuid;
    public String coin;
    public String total_coin;
}
