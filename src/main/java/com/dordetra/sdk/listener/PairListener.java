/*
 * Delivers a result made of two strings, a format and a location.
 */
package com.dordetra.sdk.listener;

public interface PairListener {

    void onPairResult(String format, String location);

}
