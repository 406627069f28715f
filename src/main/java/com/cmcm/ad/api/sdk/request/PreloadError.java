/*
 * Adds nothing to AdError; the separate type marks preload failures.
 */
package com.cmcm.ad.api.sdk.request;

/**
 * Why a preload failed.
 */
public class PreloadError extends AdError {
    public PreloadError(int code, String message) {
        super(code, message);
    }
}
