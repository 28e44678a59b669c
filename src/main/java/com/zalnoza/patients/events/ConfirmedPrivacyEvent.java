package com.zalnoza.patients.events;

/**
 * Marker event with no data. Its type alone signals privacy confirmation.
 */
public class ConfirmedPrivacyEvent {

    public ConfirmedPrivacyEvent() {
        // No arg constructor
    }

}
