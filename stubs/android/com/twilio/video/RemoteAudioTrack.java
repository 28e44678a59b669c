// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

/** Another participant's audio track, as received here. */
public class RemoteAudioTrack {

    final String sid;

    RemoteAudioTrack(String sid) {
        this.sid = sid;
    }
}
