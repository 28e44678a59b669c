// Stand-in for Twilio Video (com.twilio.video), not the real SDK.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Another participant of the room, as seen here: its identity and the tracks it published. */
public class RemoteParticipant {

    /** Called on the main looper. */
    public interface Listener {
        /**
         * Only the published, subscribed, unsubscribed and unpublished callbacks are ever called
         * by this stub. The enabled/disabled callbacks are never called, although the SDK calls
         * them when the other side toggles a published track.
         */
        void onAudioTrackPublished(RemoteParticipant participant, RemoteAudioTrackPublication publication);
        void onAudioTrackUnpublished(RemoteParticipant participant, RemoteAudioTrackPublication publication);
        void onAudioTrackSubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack track);
        void onAudioTrackSubscriptionFailed(RemoteParticipant participant, RemoteAudioTrackPublication publication, TwilioException e);
        void onAudioTrackUnsubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack track);
        void onVideoTrackPublished(RemoteParticipant participant, RemoteVideoTrackPublication publication);
        void onVideoTrackUnpublished(RemoteParticipant participant, RemoteVideoTrackPublication publication);
        void onVideoTrackSubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack track);
        void onVideoTrackSubscriptionFailed(RemoteParticipant participant, RemoteVideoTrackPublication publication, TwilioException e);
        void onVideoTrackUnsubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack track);
        void onDataTrackPublished(RemoteParticipant participant, RemoteDataTrackPublication publication);
        void onDataTrackUnpublished(RemoteParticipant participant, RemoteDataTrackPublication publication);
        void onDataTrackSubscribed(RemoteParticipant participant, RemoteDataTrackPublication publication, RemoteDataTrack track);
        void onDataTrackSubscriptionFailed(RemoteParticipant participant, RemoteDataTrackPublication publication, TwilioException e);
        void onDataTrackUnsubscribed(RemoteParticipant participant, RemoteDataTrackPublication publication, RemoteDataTrack track);
        void onAudioTrackDisabled(RemoteParticipant participant, RemoteAudioTrackPublication publication);
        void onAudioTrackEnabled(RemoteParticipant participant, RemoteAudioTrackPublication publication);
        void onVideoTrackDisabled(RemoteParticipant participant, RemoteVideoTrackPublication publication);
        void onVideoTrackEnabled(RemoteParticipant participant, RemoteVideoTrackPublication publication);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String identity;
    final List<RemoteAudioTrackPublication> audioTracks = new ArrayList<>();
    final List<RemoteVideoTrackPublication> videoTracks = new ArrayList<>();
    private Listener listener;

    RemoteParticipant(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    public List<RemoteVideoTrackPublication> getRemoteVideoTracks() {
        return new ArrayList<>(videoTracks);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The other side published an audio track: it is announced, then subscribed. */
    void audioPublished(LocalAudioTrack localTrack) {
        // Subscription follows the publish callback at once and always succeeds, so the
        // subscription-failed callbacks are never called here, whereas the SDK reports failed
        // subscriptions through them.
        handler.post(() -> {
            RemoteAudioTrackPublication publication = new RemoteAudioTrackPublication(localTrack.sid);
            audioTracks.add(publication);
            if (listener != null) {
                listener.onAudioTrackPublished(this, publication);
            }
            publication.subscribed = true;
            if (listener != null) {
                listener.onAudioTrackSubscribed(this, publication, publication.track);
            }
        });
    }

    void videoPublished(LocalVideoTrack localTrack) {
        handler.post(() -> {
            RemoteVideoTrackPublication publication = new RemoteVideoTrackPublication(localTrack.sid);
            videoTracks.add(publication);
            if (listener != null) {
                listener.onVideoTrackPublished(this, publication);
            }
            publication.subscribed = true;
            if (listener != null) {
                listener.onVideoTrackSubscribed(this, publication, publication.track);
            }
        });
    }

    /** The other side unpublished a video track: it is unsubscribed, then withdrawn. */
    void videoUnpublished(LocalVideoTrack localTrack) {
        handler.post(() -> {
            for (RemoteVideoTrackPublication publication : new ArrayList<>(videoTracks)) {
                if (publication.track.sid.equals(localTrack.sid)) {
                    videoTracks.remove(publication);
                    publication.subscribed = false;
                    if (listener != null) {
                        listener.onVideoTrackUnsubscribed(this, publication, publication.track);
                        listener.onVideoTrackUnpublished(this, publication);
                    }
                }
            }
        });
    }
}
