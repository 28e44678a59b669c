package com.zalnoza.patients.events;

/**
 * Marker event with no data. Its type alone signals a required update.
 */
public class UpdateRequiredEvent {

    public UpdateRequiredEvent() {
        // No Args constructor
    }

}
