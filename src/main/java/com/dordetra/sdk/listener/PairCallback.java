/*
 * Passes a selected pair of strings, a format and a location, onward.
 */
package com.dordetra.sdk.listener;

public interface PairCallback {

    void onPairSelected(String format, String location);

}
