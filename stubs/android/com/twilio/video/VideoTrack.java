// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

/** A video track and the renderers attached to it. */
public class VideoTrack {

    final String sid;
    final List<VideoRenderer> renderers = new ArrayList<>();

    VideoTrack(String sid) {
        this.sid = sid;
    }

    public void addRenderer(VideoRenderer renderer) {
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
        }
    }

    public void removeRenderer(VideoRenderer renderer) {
        renderers.remove(renderer);
    }
}
