package com.zalnoza.patients.events;

/**
 * Carries a PIN mode together with its key string, both stored unchanged.
 */
public class PinRequestedEvent {

    public final int mode;
    public final String modeKey;

    public PinRequestedEvent(int mode, String modeKey) {
        this.mode = mode;
        this.modeKey = modeKey;
    }

    public int getMode() {
        return mode;
    }

    public String getModeKey() {
        return modeKey;
    }

}
