/*
 * Reports ad fetch failures with an error code, and generic ad events.
 */
package com.cmcm.ad.callback;

public interface AdReportCallback {
    void reportAdFailure(String placeId, byte adType, int errorCode, byte fetchType, String msg);
    void reportAdEvent(String adTag, byte eventType, int moduleId, byte position, String value);
}
