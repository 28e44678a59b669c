// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

/** A video track; no frames flow, so adding or removing a renderer does nothing. */
public class VideoTrack {

    final String sid;

    VideoTrack(String sid) {
        this.sid = sid;
    }

    public void addRenderer(VideoRenderer renderer) {
    }

    public void removeRenderer(VideoRenderer renderer) {
    }
}
