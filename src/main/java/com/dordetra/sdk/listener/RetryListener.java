/*
 * Signals through one no-argument callback that a retry was requested.
 */
package com.dordetra.sdk.listener;

public interface RetryListener {

    void onRetry();

}
