/*
 * Carries an int mode given by the sender, stored unchanged and read back through getMode.
 */
package com.zalnoza.patients.events;

public class RequestPinEvent {

    public final int mode;

    public RequestPinEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

}
