// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

/** Another participant's video track, as received here. */
public class RemoteVideoTrack extends VideoTrack {

    RemoteVideoTrack(String sid) {
        super(sid);
    }
}
