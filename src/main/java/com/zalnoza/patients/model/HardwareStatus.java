/*
 * Records whether video, microphone and speakers each passed a check, and carries these three
 * flags as a Parcelable.
 */
package com.zalnoza.patients.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HardwareStatus implements Parcelable {
    public boolean video;
    public boolean microphone;
    public boolean speakers;

    public HardwareStatus() {
    }

    /**
     * Each flag comes as one byte, nonzero meaning true, read in the order video, microphone,
     * speakers, which must match writeToParcel.
     */
    public HardwareStatus(Parcel in) {
        video = in.readByte() != 0;
        microphone = in.readByte() != 0;
        speakers = in.readByte() != 0;
    }

    public static final Creator<HardwareStatus> CREATOR = new Creator<HardwareStatus>() {
        @Override
        public HardwareStatus createFromParcel(Parcel in) {
            return new HardwareStatus(in);
        }

        @Override
        public HardwareStatus[] newArray(int size) {
            return new HardwareStatus[size];
        }
    };

    /**
     * Factory for a status with all three flags already true, so isCompleted returns true.
     */
    public static HardwareStatus completed() {
        final HardwareStatus hardwareStatus = new HardwareStatus();
        hardwareStatus.video = true;
        hardwareStatus.microphone = true;
        hardwareStatus.speakers = true;
        return hardwareStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores true as 1 and false as 0, one byte per flag.
        dest.writeByte((byte) (video ? 1 : 0));
        dest.writeByte((byte) (microphone ? 1 : 0));
        dest.writeByte((byte) (speakers ? 1 : 0));
    }

    /**
     * True only when all three flags are true; a new instance made with the empty constructor has
     * all three false.
     */
    public boolean isCompleted() {
        return video && microphone && speakers;
    }
}
