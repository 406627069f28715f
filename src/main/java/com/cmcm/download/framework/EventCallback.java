/*
 * Receives one event as a JSON string; with a single method it can be written as a lambda.
 */
package com.cmcm.download.framework;

public interface EventCallback {
    void onEvent(String json);
}
