// Stand-in for Twilio Video (com.twilio.video), not the real SDK: rooms live in this process, by name.
package com.twilio.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One participant's connection to a room. Every connection to the same room name sees the others as
 * RemoteParticipants and receives the tracks they publish. All callbacks come on the main looper. The
 * connection drops (onDisconnected with an error) when the device loses its network.
 */
public class Room {

    /**
     * Unlike the SDK's Room.State, this enum has no RECONNECTING value, because this stub never
     * reconnects.
     */
    public enum State {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    /** Called on the main looper. */
    public interface Listener {
        default void onConnected(Room room) {
        }

        default void onConnectFailure(Room room, TwilioException e) {
        }

        default void onReconnecting(Room room, TwilioException e) {
        }

        default void onReconnected(Room room) {
        }

        default void onDisconnected(Room room, TwilioException e) {
        }

        default void onParticipantConnected(Room room, RemoteParticipant remoteParticipant) {
        }

        default void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant) {
        }

        default void onRecordingStarted(Room room) {
        }

        default void onRecordingStopped(Room room) {
        }
    }

    /** The connected participants of each room name. Touched on the main looper only. */
    private static final Map<String, List<Room>> ROOMS = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String name;
    private final String accessToken;
    private final Listener listener;
    private final LocalParticipant localParticipant;
    /** How each other connection of this room looks from here. */
    private final Map<Room, RemoteParticipant> remoteParticipants = new LinkedHashMap<>();
    private volatile State state = State.CONNECTING;

    private final BroadcastReceiver networkWatch = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isOnline()) {
                // On losing the network, the SDK would report onReconnecting and try to restore
                // the connection. This stub never calls onReconnecting or onReconnected and
                // instead disconnects at once with error 53001.
                leave(new TwilioException(53001, "Signaling connection disconnected"));
            }
        }
    };

    Room(Context context, ConnectOptions options, Listener listener) {
        this.context = context;
        this.name = options.roomName;
        this.accessToken = options.accessToken;
        this.listener = listener;
        this.localParticipant = new LocalParticipant(this, options.accessToken, options.audioTracks, options.videoTracks);
        handler.post(this::join);
    }

    public String getName() {
        return name;
    }

    public State getState() {
        return state;
    }

    public LocalParticipant getLocalParticipant() {
        // The constructor builds the local participant, so this is non-null even while CONNECTING
        // or after a connect failure. The SDK returns null here until the room is connected.
        return localParticipant;
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        return new ArrayList<>(remoteParticipants.values());
    }

    /** One report listing every subscribed remote track; nothing flows, so all counts are zero. */
    public void getStats(StatsListener statsListener) {
        handler.post(() -> {
            StatsReport report = new StatsReport();
            for (RemoteParticipant participant : remoteParticipants.values()) {
                for (RemoteAudioTrackPublication publication : participant.audioTracks) {
                    if (publication.subscribed) {
                        report.remoteAudioTrackStats.add(new RemoteAudioTrackStats(publication.track.sid));
                    }
                }
                for (RemoteVideoTrackPublication publication : participant.videoTracks) {
                    if (publication.subscribed) {
                        report.remoteVideoTrackStats.add(new RemoteVideoTrackStats(publication.track.sid));
                    }
                }
            }
            List<StatsReport> reports = new ArrayList<>();
            reports.add(report);
            statsListener.onStats(reports);
        });
    }

    /** Leaves at once (the state is DISCONNECTED on return); the callbacks follow on the main looper. */
    public void disconnect() {
        leave(null);
    }

    /** This participant as each other connection of the room sees it. */
    List<RemoteParticipant> seenByOthers() {
        List<RemoteParticipant> result = new ArrayList<>();
        for (Room other : remoteParticipants.keySet()) {
            RemoteParticipant seenAsRemote = other.remoteParticipants.get(this);
            if (seenAsRemote != null) {
                result.add(seenAsRemote);
            }
        }
        return result;
    }

    private void join() {
        if (state != State.CONNECTING) {
            return;
        }
        if (TextUtils.isEmpty(accessToken) || !isOnline()) {
            state = State.DISCONNECTED;
            listener.onConnectFailure(this, TextUtils.isEmpty(accessToken)
                    ? new TwilioException(20101, "Invalid Access Token")
                    : new TwilioException(53000, "Signaling connection error"));
            return;
        }
        state = State.CONNECTED;
        List<Room> members = ROOMS.get(name);
        if (members == null) {
            members = new ArrayList<>();
            ROOMS.put(name, members);
        }
        List<Room> others = new ArrayList<>(members);
        members.add(this);
        context.registerReceiver(networkWatch, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        for (Room other : others) {
            remoteParticipants.put(other, new RemoteParticipant(other.localParticipant.getIdentity()));
            other.remoteParticipants.put(this, new RemoteParticipant(localParticipant.getIdentity()));
        }
        for (Room other : others) {
            other.listener.onParticipantConnected(other, other.remoteParticipants.get(this));
        }
        listener.onConnected(this);
        for (Room other : others) {
            localParticipant.publishAllTo(other.remoteParticipants.get(this));
            other.localParticipant.publishAllTo(remoteParticipants.get(other));
        }
    }

    private void leave(TwilioException error) {
        if (state == State.DISCONNECTED) {
            return;
        }
        if (state == State.CONNECTED) {
            context.unregisterReceiver(networkWatch);
            List<Room> members = ROOMS.get(name);
            members.remove(this);
            if (members.isEmpty()) {
                ROOMS.remove(name);
            }
            for (Room other : members) {
                RemoteParticipant seenAsRemote = other.remoteParticipants.remove(this);
                handler.post(() -> {
                    if (other.state == State.CONNECTED) {
                        other.listener.onParticipantDisconnected(other, seenAsRemote);
                    }
                });
            }
            remoteParticipants.clear();
        }
        state = State.DISCONNECTED;
        handler.post(() -> listener.onDisconnected(this, error));
    }

    private boolean isOnline() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
