/*
 * Carries the appointment to be prepared, set once by the constructor and read through the field
 * or getAppointment.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.Appointment;

public class PrepareAppointmentEvent {

    public final Appointment appointment;

    public PrepareAppointmentEvent(Appointment appointment) {
        this.appointment = appointment;
    }

    public Appointment getAppointment() {
        return appointment;
    }

}
