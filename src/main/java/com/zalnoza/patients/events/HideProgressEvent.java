package com.zalnoza.patients.events;

/**
 * Marker event with no data. Its type alone signals hiding progress.
 */
public class HideProgressEvent {

    public HideProgressEvent() {
        // no args constructor
    }

}
