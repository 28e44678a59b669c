// Stand-in for Twilio Video (com.twilio.video), not the real SDK: no media flows, so every count is zero.
package com.twilio.video;

/** Traffic of one received video track; codec and ssrc stay null, as nothing was negotiated. */
public class RemoteVideoTrackStats {

    public final String trackSid;
    public final String codec = null;
    public final String ssrc = null;
    public final long bytesReceived = 0;
    public final int packetsReceived = 0;
    public final int packetsLost = 0;
    public final VideoDimensions dimensions = new VideoDimensions(0, 0);
    public final int frameRate = 0;

    RemoteVideoTrackStats(String trackSid) {
        this.trackSid = trackSid;
    }
}
