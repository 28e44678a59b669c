/*
 * Puts the device into a call audio setup between start and stop, keeping a snapshot of the
 * earlier mode, speaker and mute state to restore afterwards. While running, a headset-plug
 * receiver calls updateAudioDevice on each plug change. That method turns the speaker on or off
 * and reports the chosen and available devices to the current listener. The running flag makes a
 * repeated start only re-report and makes stop do nothing when not started, so state is saved and
 * restored once per session.
 */
package com.zalnoza.patients.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Audio routing for a call: communication mode, the wired headset when one is plugged, else the
 * speaker phone; the audio state found at start is restored on stop.
 */
public class AppRTCAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE
    }

    /**
     * Receives every routing decision, including one made immediately by start.
     */
    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents events;
    /**
     * Guards the snapshot and the receiver: without it, a second start would overwrite the saved
     * state with the call settings and register the receiver twice.
     */
    private boolean running;
    private int savedMode;
    private boolean savedSpeakerphoneOn;
    private boolean savedMicrophoneMute;

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAudioDevice();
        }
    };

    private AppRTCAudioManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    /** A second start while running only reports the devices again to the given listener. */
    public void start(AudioManagerEvents events) {
        this.events = events;
        if (running) {
            updateAudioDevice();
            return;
        }
        running = true;
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        // A null listener means focus changes are not reported; stop releases the transient gain
        // with abandonAudioFocus(null).
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        updateAudioDevice();
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // Unregistering first keeps a late plug broadcast from re-routing audio after the restore.
        context.unregisterReceiver(headsetReceiver);
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        audioManager.setMode(savedMode);
        audioManager.abandonAudioFocus(null);
        // A later start must pass its listener again.
        events = null;
    }

    private void updateAudioDevice() {
        Set<AudioDevice> available = new HashSet<>();
        available.add(AudioDevice.SPEAKER_PHONE);
        // The earpiece is only ever listed as available; it is never selected.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            available.add(AudioDevice.EARPIECE);
        }
        AudioDevice selected = AudioDevice.SPEAKER_PHONE;
        // For example, a plugged headset selects WIRED_HEADSET and turns the speaker off;
        // unplugging it selects SPEAKER_PHONE again.
        if (audioManager.isWiredHeadsetOn()) {
            available.add(AudioDevice.WIRED_HEADSET);
            selected = AudioDevice.WIRED_HEADSET;
        }
        audioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
        if (events != null) {
            events.onAudioDeviceChanged(selected, available);
        }
    }
}
