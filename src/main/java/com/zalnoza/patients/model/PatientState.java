/*
 * Holds a patient's state string from JSON key "state", with a readable toString.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class PatientState {
    @SerializedName("state")
    public String state ;

    @Override
    public String toString() {
        return "PatientState{" +
                "state='" + state + '\'' +
                '}';
    }
}
