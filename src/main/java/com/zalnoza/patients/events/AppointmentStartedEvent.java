/*
 * Carries the appointment that started, in a final field set only by the constructor.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.Appointment;

public class AppointmentStartedEvent {

    public final Appointment appointment;

    public AppointmentStartedEvent(Appointment appointment) {
        this.appointment = appointment;
    }

}
