/*
 * Builds telemetry events as flat string-to-string maps, each tagged with a type: error, audio or
 * video network statistics, session hook, or UI action. Every concrete builder calls the private
 * Builder constructor, which first fills the shared fields: video provider, participant, UTC
 * recording time, OS name and version, and browser name and version. The builder then sets its own
 * name, hook or description. Typed add methods turn numbers into decimal strings and hand them to
 * the base setters. build returns the live event, and toQueryMap hands out its map, so the type
 * travels separately from the map.
 */
package com.zalnoza.patients.model;

import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SauronEvent {

    /**
     * Participant value that the Builder constructor puts on every event.
     */
    public static final String PATIENT = "patient";
    public static final String VIDEO_PROVIDER = "twilio";
    public static final String OS_NAME = "android";
    /**
     * The trailing Z is a literal letter, not a zone pattern, so the timestamp is correct only
     * because the Builder sets the formatter's zone to UTC. Milliseconds are zero-padded, so 7 ms
     * prints as .007.
     */
    public static final String RECORDED_AT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Keys of the event map; each setter below writes exactly one of them.
     */
    public static final String MAP_KEY_BROWSER_NAME = "browser_name";
    public static final String MAP_KEY_BROWSER_VERSION = "browser_version";
    public static final String MAP_KEY_OS_VERSION = "os_version";
    public static final String MAP_KEY_RECORDED_AT = "recorded_at";
    public static final String MAP_KEY_VIDEO_PROVIDER = "video_provider";
    public static final String MAP_KEY_NAME = "name";
    public static final String MAP_KEY_DESCRIPTION = "description";
    public static final String MAP_KEY_HOOK = "hook";
    public static final String MAP_KEY_EXCEPTION = "exception";
    public static final String MAP_KEY_REMOTE_ID = "remote_id";
    public static final String MAP_KEY_PARTICIPANT = "participant";
    public static final String MAP_KEY_BYTES_SENT = "bytes_sent";
    public static final String MAP_KEY_DIMENSION_WIDTH = "dimension_width";
    public static final String MAP_KEY_DIMENSION_HEIGHT = "dimension_height";
    public static final String MAP_KEY_FRAME_RATE = "frame_rate";
    public static final String MAP_KEY_JITTER = "jitter";
    public static final String MAP_KEY_ROUND_TRIP_TIME = "round_trip_time";
    public static final String MAP_KEY_AUDIO_LEVEL = "audio_level";
    public static final String MAP_KEY_PACKETS_SENT = "packets_sent";
    public static final String MAP_KEY_CODEC = "codec";
    public static final String MAP_KEY_CAPTURE_FRAME_RATE = "capture_frame_rate";
    public static final String MAP_KEY_CAPTURE_DIMENSIONS = "capture_dimensions";
    /**
     * The constant's name is singular, but its key is the plural packets_lost.
     */
    public static final String MAP_KEY_PACKET_LOST = "packets_lost";
    public static final String MAP_KEY_SSRC = "ssrc";
    public static final String MAP_KEY_TRACK_ID = "track_id";
    public static final String MAP_KEY_OS_NAME = "os_name";

    /**
     * Kept beside the map rather than in it, so toQueryMap does not include the type.
     */
    public final SauronEventType type;
    /**
     * Holds every field as a string; the builders convert numbers before they land here.
     */
    public Map<String, String> map;

    /**
     * Private, so events come only from the nested builders, and each starts from an empty
     * HashMap.
     */
    private SauronEvent(SauronEventType type) {
        this.type = type;
        this.map = new HashMap<>();
    }

    public SauronEventType getType() {
        return type;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller, or by a builder that still
     * holds the event, show up in it.
     */
    public Map<String, String> toQueryMap() {
        return map;
    }

    /**
     * Lists map entries in HashMap order, which is not the order in which they were set.
     */
    @Override
    public String toString() {
        return "SauronEvent{" +
                "map=" + map +
                ", type=" + type +
                '}';
    }

    /**
     * Base of the event builders. Its constructor is private, so only the builders nested in
     * SauronEvent can extend it. Its public setters return Builder, so calling one in the middle
     * of a subclass chain loses access to that subclass's add methods.
     */
    public static abstract class Builder {

        /**
         * The event under construction; build hands out this same object.
         */
        public SauronEvent event;

        /**
         * Runs before the subclass constructor body, so the shared fields are in place before the
         * subclass sets a name, hook or description. No subclass sets any of these keys again.
         */
        private Builder(SauronEventType type) {
            this.event = new SauronEvent(type);
            this.setVideoProvider(VIDEO_PROVIDER);
            this.setParticipant(PATIENT);
            // A new formatter for each builder; Locale.US keeps the digits ASCII whatever the
            // device locale is.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(RECORDED_AT_FORMAT, Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The recording time is the moment the builder is created, not the moment build is
            // called.
            this.setRecordedAt(simpleDateFormat.format(new Date()));
            // On Android this is the user-visible release string of the OS.
            this.setOsVersion(Build.VERSION.RELEASE);
            this.setOsName(OS_NAME);
            // Both browser values are fixed strings rather than values read at run time; the
            // version joins a version string and a number with a colon.
            this.setBrowserName(String.format(Locale.US, "%s-%s", "sample_clinic", "android"));
            this.setBrowserVersion(String.format(Locale.US, "%s:%d", "1.2.3", 43));
        }

        /**
         * A null or empty name leaves the name key absent rather than storing an empty value. The
         * same check guards every setter except setHook.
         */
        public final Builder setName(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_NAME, value);
            }
            return this;
        }

        /**
         * The private setters are called only from the constructor, so the shared fields cannot be
         * changed through setter calls on the builder.
         */
        private final Builder setVideoProvider(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_VIDEO_PROVIDER, value);
            }
            return this;
        }

        private final Builder setParticipant(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_PARTICIPANT, value);
            }
            return this;
        }

        private final Builder setRecordedAt(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_RECORDED_AT, value);
            }
            return this;
        }

        private final Builder setBrowserName(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_BROWSER_NAME, value);
            }
            return this;
        }

        private final Builder setBrowserVersion(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_BROWSER_VERSION, value);
            }
            return this;
        }

        private final Builder setOsName(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_OS_NAME, value);
            }
            return this;
        }

        private final Builder setOsVersion(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_OS_VERSION, value);
            }
            return this;
        }

        public final Builder setException(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_EXCEPTION, value);
            }
            return this;
        }

        public final Builder setRemoteId(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_REMOTE_ID, value);
            }
            return this;
        }

        public final Builder setTrackId(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_TRACK_ID, value);
            }
            return this;
        }

        public final Builder setSSRC(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_SSRC, value);
            }
            return this;
        }

        public final Builder setPacketLost(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_PACKET_LOST, value);
            }
            return this;
        }

        public final Builder setCodec(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_CODEC, value);
            }
            return this;
        }

        public final Builder setBytesSent(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_BYTES_SENT, value);
            }
            return this;
        }

        public final Builder setPacketsSent(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_PACKETS_SENT, value);
            }
            return this;
        }

        public final Builder setRoundTripTime(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_ROUND_TRIP_TIME, value);
            }
            return this;
        }

        public final Builder setAudioLevel(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_AUDIO_LEVEL, value);
            }
            return this;
        }

        public final Builder setJitter(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_JITTER, value);
            }
            return this;
        }

        public final Builder setCaptureDimensions(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_CAPTURE_DIMENSIONS, value);
            }
            return this;
        }

        public final Builder setDimensionWidth(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_DIMENSION_WIDTH, value);
            }
            return this;
        }

        public final Builder setDimensionHeight(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_DIMENSION_HEIGHT, value);
            }
            return this;
        }

        public final Builder setCaptureFrameRate(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_CAPTURE_FRAME_RATE, value);
            }
            return this;
        }

        public final Builder setFrameRate(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_FRAME_RATE, value);
            }
            return this;
        }

        /**
         * Unlike every other setter, this one stores the value even when it is null or empty, so a
         * session event always has a hook key, possibly with a null or empty value.
         */
        public final Builder setHook(String value) {
            event.map.put(MAP_KEY_HOOK, value);
            return this;
        }

        public final Builder setDescription(String value) {
            if (!TextUtils.isEmpty(value)) {
                event.map.put(MAP_KEY_DESCRIPTION, value);
            }
            return this;
        }

        /**
         * Returns the same instance every time without copying. Setters called after build still
         * change the returned event, and two builds share one map.
         */
        public SauronEvent build() {
            return event;
        }

    }

    /**
     * Builder for audio statistics. Its add methods return NetworkAudioEventBuilder, so a chain of
     * them keeps the subclass type.
     */
    public static class NetworkAudioEventBuilder extends Builder {

        /**
         * The name goes through setName, so a null or empty name leaves the event without a name
         * key.
         */
        public NetworkAudioEventBuilder(String name) {
            super(SauronEventType.NETWORK_AUDIO);
            setName(name);
        }

        public NetworkAudioEventBuilder addTrackId(String value) {
            super.setTrackId(value);
            return this;
        }

        public NetworkAudioEventBuilder addSSRC(String value) {
            super.setSSRC(value);
            return this;
        }

        /**
         * Formats with Locale.US and %d, so -3 becomes "-3" in ASCII digits with no grouping. A
         * value of 0 is stored as "0", because the empty check sees a non-empty string.
         */
        public NetworkAudioEventBuilder addPacketLost(int value) {
            super.setPacketLost(String.format(Locale.US, "%d", value));
            return this;
        }

        public NetworkAudioEventBuilder addCodec(String value) {
            super.setCodec(value);
            return this;
        }

        /**
         * Takes a long, so a count such as 5000000000 bytes is kept in full as "5000000000"
         * instead of overflowing an int.
         */
        public NetworkAudioEventBuilder addBytesSent(long value) {
            super.setBytesSent(String.format(Locale.US, "%d", value));
            return this;
        }

        public NetworkAudioEventBuilder addPacketsSent(int value) {
            super.setPacketsSent(String.format(Locale.US, "%d", value));
            return this;
        }

        /**
         * Writes the round_trip_time key, formatted like the other int statistics.
         */
        public NetworkAudioEventBuilder addRoundTrioTime(int value) {
            super.setRoundTripTime(String.format(Locale.US, "%d", value));
            return this;
        }

        public NetworkAudioEventBuilder addAudioLevel(int value) {
            super.setAudioLevel(String.format(Locale.US, "%d", value));
            return this;
        }

        public NetworkAudioEventBuilder addJitter(int value) {
            super.setJitter(String.format(Locale.US, "%d", value));
            return this;
        }
    }

    /**
     * Builder for video statistics. It shares the audio builder's track, packet, codec and
     * round-trip methods and adds frame sizes and rates.
     */
    public static class NetworkVideoEventBuilder extends Builder {

        public NetworkVideoEventBuilder(String name) {
            super(SauronEventType.NETWORK_VIDEO);
            setName(name);
        }

        public NetworkVideoEventBuilder addTrackId(String value) {
            super.setTrackId(value);
            return this;
        }

        public NetworkVideoEventBuilder addSSRC(String value) {
            super.setSSRC(value);
            return this;
        }

        public NetworkVideoEventBuilder addPacketLost(int value) {
            super.setPacketLost(String.format(Locale.US, "%d", value));
            return this;
        }

        public NetworkVideoEventBuilder addCodec(String value) {
            super.setCodec(value);
            return this;
        }

        public NetworkVideoEventBuilder addBytesSent(long value) {
            super.setBytesSent(String.format(Locale.US, "%d", value));
            return this;
        }

        public NetworkVideoEventBuilder addPacketsSent(int value) {
            super.setPacketsSent(String.format(Locale.US, "%d", value));
            return this;
        }

        public NetworkVideoEventBuilder addRoundTrioTime(int value) {
            super.setRoundTripTime(String.format(Locale.US, "%d", value));
            return this;
        }

        /**
         * Takes the capture dimensions as one ready-made string, while width and height below are
         * separate ints formatted into decimal strings.
         */
        public NetworkVideoEventBuilder addCaptureDimensions(String value) {
            super.setCaptureDimensions(value);
            return this;
        }

        public NetworkVideoEventBuilder addDimensionWidth(int value) {
            super.setDimensionWidth(String.format(Locale.US, "%d", value));
            return this;
        }

        public NetworkVideoEventBuilder addDimensionHeight(int value) {
            super.setDimensionHeight(String.format(Locale.US, "%d", value));
            return this;
        }

        public NetworkVideoEventBuilder addCaptureFrameRate(int value) {
            super.setCaptureFrameRate(String.format(Locale.US, "%d", value));
            return this;
        }

        public NetworkVideoEventBuilder addFrameRate(int value) {
            super.setFrameRate(String.format(Locale.US, "%d", value));
            return this;
        }
    }

    /**
     * Builder for error events; the exception and remote id are stored only when non-empty.
     */
    public static class ErrorEventBuilder extends Builder {

        public ErrorEventBuilder(String name) {
            super(SauronEventType.ERROR);
            setName(name);
        }

        public ErrorEventBuilder addException(String exception) {
            super.setException(exception);
            return this;
        }

        public ErrorEventBuilder addRemoteId(String remoteId) {
            super.setRemoteId(remoteId);
            return this;
        }
    }

    /**
     * Builder for session events; its constructors set only the hook, never a name.
     */
    public static class SessionEventBuilder extends Builder {

        /**
         * Uses toString, so the dashed value is what gets stored. A null hook throws a
         * NullPointerException here.
         */
        public SessionEventBuilder(SessionHook hook) {
            super(SauronEventType.SESSION);
            setHook(hook.toString());
        }

        /**
         * Stores the string as given, with no check that it matches any SessionHook value.
         */
        public SessionEventBuilder(String hook) {
            super(SauronEventType.SESSION);
            setHook(hook);
        }
    }

    /**
     * Builder for UI events, which carry a description instead of a name.
     */
    public static class UIEventBuilder extends Builder {

        public UIEventBuilder(String description) {
            super(SauronEventType.UI);
            setDescription(description);
        }
    }

    /**
     * The event kind. It stays outside the map, so callers read it through getType.
     */
    public enum SauronEventType {
        ERROR,
        NETWORK_AUDIO,
        NETWORK_VIDEO,
        SESSION,
        UI
    }

    /**
     * Video room life-cycle hooks; toString() gives the dashed form that is sent.
     */
    public enum SessionHook {
        /**
         * name() and valueOf use the underscore constant names, while the map receives the dashed
         * value through toString.
         */
        room_ended ("room-ended"),
        participant_connected ("participant-connected"),
        participant_disconnected ("participant-disconnected"),
        track_started ("track-started"),
        track_added ("track-added"),
        track_removed ("track-removed"),
        track_enabled ("track-enabled"),
        track_dimensions_changed ("track-dimensions-changed"),
        track_disabled ("track-disabled"),
        recording_started ("recording-started"),
        recording_completed ("recording-completed"),
        recording_failed ("recording-failed");

        public final String value;

        SessionHook(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
