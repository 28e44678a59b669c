/*
 * Wraps a single appointment under the JSON key "appointment" and carries it as a Parcelable,
 * delegating the appointment's own parcel form to Appointment.
 */
package com.zalnoza.patients.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppointmentContainer implements Parcelable {
    public static final Creator<AppointmentContainer> CREATOR = new Creator<AppointmentContainer>() {
        @Override
        public AppointmentContainer createFromParcel(Parcel in) {
            return new AppointmentContainer(in);
        }

        @Override
        public AppointmentContainer[] newArray(int size) {
            return new AppointmentContainer[size];
        }
    };

    @SerializedName("appointment")
    public Appointment appointment;

    public AppointmentContainer() {
    }

    public AppointmentContainer(Parcel in) {
        // Appointment.class.getClassLoader() is needed so the nested parcelable can be rebuilt.
        appointment = in.readParcelable(Appointment.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the one nested appointment; the parcel constructor reads it back.
        dest.writeParcelable(appointment, 0);
    }
}
