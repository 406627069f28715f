/*
 * Receives a callback result passed as a JSON string.
 */
package com.cmcm.download.framework;

public interface Callback2 {
    void onCallback(String json);
}
