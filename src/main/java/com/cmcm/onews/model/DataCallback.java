/*
 * Receives a raw result string once a request completes; GroupListParser implements it for JSON
 * responses.
 */
package com.cmcm.onews.model;

public interface DataCallback {
    public void onResult(String result);
}
