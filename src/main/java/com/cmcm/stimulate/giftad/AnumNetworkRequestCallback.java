/*
 * Result callback: onSuccess carries the data, onFail an error code and message.
 */
package com.cmcm.stimulate.giftad;

/**
 * Result of an AnumNetworkController request, delivered on the main thread.
 */
public interface AnumNetworkRequestCallback<T> {
    void onSuccess(T data);

    void onFail(int errorCode, String errorMsg);
}
