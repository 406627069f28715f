package com.cmcm.ad.event;

/**
 * Handles the SDK's ad events; AdSdkImpl hands one to AdHandleLogic at init.
 */
public class AdEventHandler {
}
