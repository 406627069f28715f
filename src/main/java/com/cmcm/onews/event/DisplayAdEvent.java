/*
 * Event with no payload, posted after a delay by EventPoster.postDisplayAd; its log text includes
 * the base timings.
 */
package com.cmcm.onews.event;

public class DisplayAdEvent extends BaseEvent {
    @Override
    public String toString() {
        return String.format("EventDisplayAd %s ", super.toString());
    }
}
