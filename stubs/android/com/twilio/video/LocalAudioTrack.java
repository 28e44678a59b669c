// Stand-in for Twilio Video (com.twilio.video), not the real SDK: no sound is captured.
package com.twilio.video;

import android.content.Context;

import java.util.UUID;

/** The microphone's track. */
public class LocalAudioTrack {

    final String sid = "MT" + UUID.randomUUID().toString().replace("-", "");

    private LocalAudioTrack() {
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack();
    }

    /** Nothing is captured, so nothing is held. */
    public void release() {
    }
}
