package com.cmcm.ad.api.sdk.request;

/**
 * Told each time a background preload of a position has run.
 */
public interface BgPreloadCallback extends PreloadCallback {
}
