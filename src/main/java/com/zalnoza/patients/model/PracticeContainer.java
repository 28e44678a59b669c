/*
 * Gson wrapper for a body whose single practice sits under the "practice" key.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class PracticeContainer {

    @SerializedName("practice")
    public Practice content;
}
