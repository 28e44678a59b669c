// Stand-in for Twilio Video (com.twilio.video), not the real SDK: rooms live in this process, no media flows.
package com.twilio.video;

import android.content.Context;

/** Entry point: joins the in-process room named in the options. */
public final class Video {

    private Video() {
    }

    /** Returns at once in state CONNECTING; the listener hears the outcome on the main looper. */
    public static Room connect(Context context, ConnectOptions connectOptions, Room.Listener listener) {
        return new Room(context.getApplicationContext(), connectOptions, listener);
    }
}
