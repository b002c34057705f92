/*
 * Declares an event type with no fields or methods, so only its class tells it apart.
 */
package com.pelmevia.bus.event;

public class SceneTimerBackEvent {
}
