/*
 * Receives an error code and message, an untyped action object, or a close.
 */
package com.cmcm.news.business.novelsdk.listener;

public interface NovelResultCallback {
    void onError(int errorCode, String message);

    void onAction(Object o);

    void onClose();
}
