/*
 * Wraps a list of appointments under the JSON key "appointments".
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppointmentListContainer {
    @SerializedName("appointments")
    public List<Appointment> appointments;
}
