// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

/** Width and height of a video in pixels. */
public class VideoDimensions {

    public final int width;
    public final int height;

    public VideoDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
