/*
 * Carries the appointment that was completed, set once in the constructor and read through the
 * field or getAppointment.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.Appointment;

public class AppointmentCompletedEvent {

    public final Appointment appointment;

    public AppointmentCompletedEvent(Appointment appointment) {
        this.appointment = appointment;
    }

    public Appointment getAppointment() {
        return appointment;
    }
}
