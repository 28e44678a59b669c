/*
 * Carries a video room's session id and its access credential, filled by Gson from the session_id
 * and authentication keys and parcelled when passed between components.
 */
package com.zalnoza.patients.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A video visit room: its name and the access token to join it.
 */
public class VideoSession implements Parcelable {

    public static final Creator<VideoSession> CREATOR = new Creator<VideoSession>() {
        @Override
        public VideoSession createFromParcel(Parcel source) {
            return new VideoSession(source);
        }

        @Override
        public VideoSession[] newArray(int size) {
            return new VideoSession[size];
        }
    };

    @SerializedName("session_id")
    public String sessionId;

    @SerializedName("authentication")
    public String authentication;

    public VideoSession() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: session id first, then
     * authentication.
     */
    public VideoSession(Parcel in) {
        this.sessionId = in.readString();
        this.authentication = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.authentication);
    }
}
