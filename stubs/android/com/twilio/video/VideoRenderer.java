// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

/** Something a video track draws into; no frames flow in this stand-in. */
public interface VideoRenderer {
}
