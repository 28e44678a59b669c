// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

/** An error of the video service, with its numeric code. */
public class TwilioException extends Exception {

    public final int code;

    public TwilioException(int code, String message) {
        super(code + " " + message);
        this.code = code;
    }
}
