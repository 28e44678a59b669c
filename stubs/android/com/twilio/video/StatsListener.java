// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

import java.util.List;

/** Receives Room.getStats' answer on the main looper. */
public interface StatsListener {
    void onStats(List<StatsReport> statsReports);
}
