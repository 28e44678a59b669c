/*
 * Wraps a SauronEvent under the "error_event" key so that Gson nests it inside the request body.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class SauronErrorEventContainer {

    @SerializedName("error_event")
    public final SauronEvent errorEvent;

    public SauronErrorEventContainer(SauronEvent errorEvent) {
        this.errorEvent = errorEvent;
    }
}
