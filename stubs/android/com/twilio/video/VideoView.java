// Stand-in for Twilio Video (com.twilio.video), not the real SDK: a plain View, no frames are drawn.
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The view a video track renders into. */
public class VideoView extends View implements VideoRenderer {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMirror(boolean mirror) {
    }
}
