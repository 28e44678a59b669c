// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

import android.content.Context;

import java.util.UUID;

/** The camera's track; creating it starts the capturer. */
public class LocalVideoTrack extends VideoTrack {

    private LocalVideoTrack() {
        super("MT" + UUID.randomUUID().toString().replace("-", ""));
    }

    public static LocalVideoTrack create(Context context, boolean enabled, CameraCapturer capturer) {
        capturer.started();
        return new LocalVideoTrack();
    }

    /** Nothing is captured, so nothing is held. */
    public void release() {
    }
}
