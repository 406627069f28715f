/*
 * Each waiting preload hears once from AdDataManager, with either success or failure.
 */
package com.cmcm.ad.api.sdk.request;

public interface PreloadCallback {
    void onAdPreloadSuccess();

    void onAdPreloadFail(PreloadError error);
}
