package com.zalnoza.patients.events;

/**
 * Marker event with no data. Its type alone signals showing progress.
 */
public class ShowProgressEvent {

    public ShowProgressEvent() {
        // no args constructor
    }

}
