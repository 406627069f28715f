/*
 * Result of doubleCoin, holding only the extra coins as a string.
 */
package com.cmcm.stimulate.video.model;

/**
 * The extra coins of a doubled reward.
 */
public class DoubleCoinBean {
    public String coin;
}
