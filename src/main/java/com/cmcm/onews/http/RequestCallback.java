package com.cmcm.onews.http;

/**
 * What the app's base dependence hands the SDK for its requests (OnewsBaseHandler.getConfig).
 */
public interface RequestCallback {
}
