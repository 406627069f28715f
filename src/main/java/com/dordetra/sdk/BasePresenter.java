/*
 * A one-method contract; BasePresenter2 implements detach by cancelling its subscriptions.
 */
package com.dordetra.sdk;

/**
 * A screen's presenter; detach drops the screen and its pending requests.
 */
public interface BasePresenter {
    void detach();
}
