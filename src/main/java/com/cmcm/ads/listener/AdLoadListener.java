/*
 * Reports ad load outcomes: a success, an error code with a message, or a cached result.
 */
package com.cmcm.ads.listener;

public interface AdLoadListener {
    void onSuccess(Object result);

    void onError(int errorCode, String msg);

    void onCache(Object result);
}
