// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

/** This side of a room: its identity and the tracks it publishes to the others. */
public class LocalParticipant {

    private final Room room;
    private final String identity;
    private final List<LocalAudioTrack> audioTracks;
    private final List<LocalVideoTrack> videoTracks;

    LocalParticipant(Room room, String identity, List<LocalAudioTrack> audioTracks, List<LocalVideoTrack> videoTracks) {
        this.room = room;
        this.identity = identity;
        this.audioTracks = new ArrayList<>(audioTracks);
        this.videoTracks = new ArrayList<>(videoTracks);
    }

    public String getIdentity() {
        return identity;
    }

    public void publishTrack(LocalVideoTrack track) {
        if (track == null || videoTracks.contains(track)) {
            return;
        }
        videoTracks.add(track);
        for (RemoteParticipant seenAsRemote : room.seenByOthers()) {
            seenAsRemote.videoPublished(track);
        }
    }

    public void unpublishTrack(LocalVideoTrack track) {
        if (videoTracks.remove(track)) {
            for (RemoteParticipant seenAsRemote : room.seenByOthers()) {
                seenAsRemote.videoUnpublished(track);
            }
        }
    }

    /** Sends every published track to a participant that has just met this one. */
    void publishAllTo(RemoteParticipant seenAsRemote) {
        if (seenAsRemote == null) {
            return;
        }
        for (LocalAudioTrack track : audioTracks) {
            seenAsRemote.audioPublished(track);
        }
        for (LocalVideoTrack track : videoTracks) {
            seenAsRemote.videoPublished(track);
        }
    }
}
