/*
 * Public int fields that the red-packet endpoints fill: coins, the new total and the packet id.
 */
package com.cmcm.stimulate.video.model;

/**
 * An opened red packet: its coins, the account's new total and the packet's id.
 */
public class OpenRedPackageBean {
    public int coin;
    public int totalCoin;
    public int packageId;
}
