package com.zalnoza.patients.events;

/**
 * Marker event with no data. Its type alone signals the password change.
 */
public class ChangePasswordEvent {

    public ChangePasswordEvent() {
        // No arg constructor
    }

}
