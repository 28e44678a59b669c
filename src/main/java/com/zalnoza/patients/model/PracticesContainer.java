/*
 * Gson wrapper for a JSON object whose "practices" key holds the list; the constructor and the
 * getter pass the same list reference through.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PracticesContainer {

    @SerializedName("practices")
    public List<Practice> practices;

    public PracticesContainer(List<Practice> practices) {
        this.practices = practices;
    }

    public List<Practice> getPractices() {
        return practices;
    }
}
