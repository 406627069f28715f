/*
 * Generic callback that receives either a typed result or an error code with a message.
 */
package com.cmcm.ads;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(int errorCode, String msg);
}
