// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

/** A video track another participant published, and whether it is subscribed here. */
public class RemoteVideoTrackPublication {

    final RemoteVideoTrack track;
    boolean subscribed;

    RemoteVideoTrackPublication(String sid) {
        track = new RemoteVideoTrack(sid);
    }

    public boolean isTrackSubscribed() {
        return subscribed;
    }

    /** Null until subscribed. */
    public RemoteVideoTrack getRemoteVideoTrack() {
        return subscribed ? track : null;
    }
}
