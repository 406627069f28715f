package com.cmcm.ad.utils;

/**
 * The network checks under the name the ad SDK's and reward screens' callers use:
 * com.cmcm.download.util.NetworkUtils.
 */
public class NetworkUtils extends com.cmcm.download.util.NetworkUtils {
}
