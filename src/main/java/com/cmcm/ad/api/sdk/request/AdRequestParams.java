/*
 * AdDataManager calls at most one of these for each waiting request, once its load ends.
 */
package com.cmcm.ad.api.sdk.request;

import com.cmcm.ad.api.ad.AdListener;

import java.util.List;

/**
 * The caller's side of an ad request: the ads fetched, or why none came.
 */
public interface AdRequestParams {
    void onAdFetchSuccess(List<AdListener> ads);

    void onAdFetchFail(AdError error);
}
