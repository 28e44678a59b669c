package com.zalnoza.patients.events;

/**
 * Marker event with no data. Its type alone signals the connected status.
 */
public class StatusConnectedEvent {

    public StatusConnectedEvent() {
        // no args constructor
    }

}
