package com.zalnoza.patients.events;

/**
 * Marker event with no data. Its type alone signals the redialing status.
 */
public class StatusRedialingEvent {

    public StatusRedialingEvent() {
        // no args constructor
    }

}
