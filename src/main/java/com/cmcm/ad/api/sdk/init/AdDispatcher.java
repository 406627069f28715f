package com.cmcm.ad.api.sdk.init;

/**
 * Hands ad actions on to their handlers.
 */
public interface AdDispatcher {
}
