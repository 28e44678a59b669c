package com.zalnoza.patients.events;

/**
 * Marker event with no data. Its type alone signals the waiting status.
 */
public class StatusWaitingEvent {

    public StatusWaitingEvent() {
        // no args constructor
    }

}
