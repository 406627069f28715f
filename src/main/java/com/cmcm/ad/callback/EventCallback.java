/*
 * Single-method callback reporting an event type for an ad source and placement.
 */
package com.cmcm.ad.callback;

public interface EventCallback {
	public void reportEvent(String adSource, int eventType, String placeId);
}
