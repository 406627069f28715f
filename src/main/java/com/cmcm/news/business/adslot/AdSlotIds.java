/*
 * Holds the three ad slot id strings that AdConfigProvider compares against.
 */
package com.cmcm.news.business.adslot;

/**
 * 广告位Id
 * */
public interface AdSlotIds {
	public static final String firstSlotId = "3527100";
	public static final String secondSlotId = "3527101";
	public static final String thirdSlotId = "3527102";
}
