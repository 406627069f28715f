/*
 * Constants for AdRequestTask: VERSION goes out as the v parameter, and DEFAULT_AD_COUNT seeds
 * adCount.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adentity.response;

/**
 * The version of the ad request protocol, and the default number of ads a request asks for.
 */
public class AdVersionInfo {
    public static final String VERSION = "21";
    public static final int DEFAULT_AD_COUNT = 10;
}
