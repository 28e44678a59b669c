// Stand-in for Twilio Video (com.twilio.video), not the real SDK: no media flows, so every count is zero.
package com.twilio.video;

/** Traffic of one received audio track; codec and ssrc stay null, as nothing was negotiated. */
public class RemoteAudioTrackStats {

    public final String trackSid;
    public final String codec = null;
    public final String ssrc = null;
    public final long bytesReceived = 0;
    public final int packetsReceived = 0;
    public final int packetsLost = 0;
    public final int audioLevel = 0;
    public final int jitter = 0;

    RemoteAudioTrackStats(String trackSid) {
        this.trackSid = trackSid;
    }
}
