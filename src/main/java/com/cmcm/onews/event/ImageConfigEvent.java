/*
 * Event with no payload, posted by EventPoster.postImageConfig; its log text is a fixed label
 * without timings.
 */
package com.cmcm.onews.event;

public class ImageConfigEvent extends BaseEvent {
    @Override
    public String toString() {
        return String.format("EventImageConfig");
    }
}
