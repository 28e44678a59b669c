/*
 * Collects audio and video network measurements for one participant in one appointment, to be sent
 * as JSON. The constructor fixes who and what the stats belong to and the window size; the eight
 * metric fields start at 0 and are filled in afterwards through the setters. The participant type
 * is always the patient constant.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class NetworkStats {
    /**
     * Written as participant_type for every instance, since the constructor always assigns it.
     */
    public static final String PATIENT = "PatientUser";
    
    @SerializedName("appointment_id")
    public final String appointmentId;

    @SerializedName("participant_type")
    public final String participantType;

    @SerializedName("participant_id")
    public final String participantId;

    /**
     * JSON key audio_bitrate; the field name says bandwidth, but the same value is meant.
     */
    @SerializedName("audio_bitrate")
    public long audioBandwidth;

    /**
     * Ratio and rate fields are longs, so they hold only whole numbers.
     */
    @SerializedName("audio_packetlossratio")
    public long audioPacketLostRatio;

    @SerializedName("audio_packetlossrate")
    public long audioPacketLostRate;

    @SerializedName("audio_packetrate")
    public long audioPacketRate;

    @SerializedName("video_bitrate")
    public long videoBandwidth;

    @SerializedName("video_packetlossratio")
    public long videoPacketLostRatio;

    @SerializedName("video_packetlossrate")
    public long videoPacketLostRate;

    @SerializedName("video_packetrate")
    public long videoPacketRate;

    /**
     * Final and set once in the constructor, like the ids.
     */
    @SerializedName("window_size")
    public final long windowSize;

    /**
     * The userID argument becomes participantId. The metrics are not set here and stay 0 until
     * their setters run.
     */
    public NetworkStats(String appointmentId, String userID, long windowSize) {
        this.appointmentId = appointmentId;
        this.participantId = userID;
        this.windowSize = windowSize;
        this.participantType = PATIENT;
    }

    public String getParticipantId() {
        return participantId;
    }

    public long getAudioBandwidth() {
        return audioBandwidth;
    }

    public void setAudioBandwidth(long audioBandwidth) {
        this.audioBandwidth = audioBandwidth;
    }

    public long getAudioPacketLostRatio() {
        return audioPacketLostRatio;
    }

    public void setAudioPacketLostRatio(long audioPacketLostRatio) {
        this.audioPacketLostRatio = audioPacketLostRatio;
    }

    public long getAudioPacketLostRate() {
        return audioPacketLostRate;
    }

    public void setAudioPacketLostRate(long audioPacketLostRate) {
        this.audioPacketLostRate = audioPacketLostRate;
    }

    public long getAudioPacketRate() {
        return audioPacketRate;
    }

    public void setAudioPacketRate(long audioPacketRate) {
        this.audioPacketRate = audioPacketRate;
    }

    public long getVideoBandwidth() {
        return videoBandwidth;
    }

    public void setVideoBandwidth(long videoBandwidth) {
        this.videoBandwidth = videoBandwidth;
    }

    public long getVideoPacketLostRatio() {
        return videoPacketLostRatio;
    }

    public void setVideoPacketLostRatio(long videoPacketLostRatio) {
        this.videoPacketLostRatio = videoPacketLostRatio;
    }

    public long getVideoPacketLostRate() {
        return videoPacketLostRate;
    }

    public void setVideoPacketLostRate(long videoPacketLostRate) {
        this.videoPacketLostRate = videoPacketLostRate;
    }

    public long getVideoPacketRate() {
        return videoPacketRate;
    }

    public void setVideoPacketRate(long videoPacketRate) {
        this.videoPacketRate = videoPacketRate;
    }

    public long getWindowSize() {
        return windowSize;
    }

    public String getAppointmentId() {
        return appointmentId;
    }
}
