// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

/** Another participant's data track; nothing publishes data tracks in this stand-in. */
public class RemoteDataTrack {

    private RemoteDataTrack() {
    }
}
