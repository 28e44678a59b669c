// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

/** A data track another participant published; nothing publishes data tracks in this stand-in. */
public class RemoteDataTrackPublication {

    private RemoteDataTrackPublication() {
    }
}
