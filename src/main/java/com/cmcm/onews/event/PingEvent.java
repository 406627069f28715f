/*
 * Event with no payload whose log text is only the base timing format.
 */
package com.cmcm.onews.event;

public class PingEvent extends BaseEvent {
}
