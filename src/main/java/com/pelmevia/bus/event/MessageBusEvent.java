/*
 * An immutable pair of an int event type and a message string.
 */
package com.pelmevia.bus.event;

public class MessageBusEvent {
	public final int eventType;
	public final String message;

	public MessageBusEvent(int eventType, String message) {
		this.eventType = eventType;
		this.message = message;
	}

}
