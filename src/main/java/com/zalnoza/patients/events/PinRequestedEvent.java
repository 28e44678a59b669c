package com.zalnoza.patients.events;

/**
 * Carries a PIN mode together with the phone number or email typed for it, both stored unchanged.
 */
public class PinRequestedEvent {

    public final int mode;
    public final String modeValue;

    public PinRequestedEvent(int mode, String modeValue) {
        this.mode = mode;
        this.modeValue = modeValue;
    }

    public int getMode() {
        return mode;
    }

    public String getModeValue() {
        return modeValue;
    }

}
