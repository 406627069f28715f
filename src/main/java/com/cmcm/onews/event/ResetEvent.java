/*
 * Event with no payload, posted by EventPoster.postReset; it logs with the base timing format.
 */
package com.cmcm.onews.event;

public class ResetEvent extends BaseEvent {
}
