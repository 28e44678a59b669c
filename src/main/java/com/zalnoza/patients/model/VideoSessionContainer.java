/*
 * Wrapper that lets Gson reach the session nested under video_session; videoSession is null when
 * that key is absent.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for {"video_session": {...}}.
 */
public class VideoSessionContainer {
    @SerializedName("video_session")
    public VideoSession videoSession;
}
