// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

/** The stats of the tracks received in one room. */
public class StatsReport {

    final List<RemoteAudioTrackStats> remoteAudioTrackStats = new ArrayList<>();
    final List<RemoteVideoTrackStats> remoteVideoTrackStats = new ArrayList<>();

    StatsReport() {
    }

    public List<RemoteAudioTrackStats> getRemoteAudioTrackStats() {
        return remoteAudioTrackStats;
    }

    public List<RemoteVideoTrackStats> getRemoteVideoTrackStats() {
        return remoteVideoTrackStats;
    }
}
