// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

/** An audio track another participant published, and whether it is subscribed here. */
public class RemoteAudioTrackPublication {

    final RemoteAudioTrack track;
    boolean subscribed;

    RemoteAudioTrackPublication(String sid) {
        track = new RemoteAudioTrack(sid);
    }
}
