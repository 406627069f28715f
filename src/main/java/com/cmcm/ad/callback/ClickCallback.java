/*
 * Single-method callback reporting a click for an ad identifier.
 */
package com.cmcm.ad.callback;

public interface ClickCallback {
    void  reportClick(String adId);
}
