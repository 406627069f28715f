/*
 * Event with no payload, posted by EventPoster.postClearOffline; its log text is a fixed label
 * without timings.
 */
package com.cmcm.onews.event;

public class ClearOfflineEvent extends BaseEvent {
    @Override
    public String toString() {
        return String.format("EventClearOffline");
    }
}
