/*
 * Carries the appointment whose start was canceled; the final field is set by the constructor and
 * returned by getAppointment.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.Appointment;

public class StartAppointmentCanceledEvent {

    public final Appointment appointment;

    public StartAppointmentCanceledEvent(Appointment appointment) {
        this.appointment = appointment;
    }

    public Appointment getAppointment() {
        return appointment;
    }

}
