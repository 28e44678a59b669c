/*
 * Carries the appointment whose start was confirmed; the final field is set by the constructor and
 * returned by getAppointment.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.Appointment;

public class StartAppointmentConfirmedEvent {

    public final Appointment appointment;

    public StartAppointmentConfirmedEvent(Appointment appointment) {
        this.appointment = appointment;
    }

    public Appointment getAppointment() {
        return appointment;
    }

}
