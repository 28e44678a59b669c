/*
 * Request body for asking a practice for an appointment. Gson sends the four constructor values
 * under snake_case keys, and the date and time-of-day strings go out exactly as the caller
 * formatted them.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class RequestAppointmentBody {

    @SerializedName("practice_id")
    public int practiceId;

    @SerializedName("requested_date")
    public String requestedDate;

    @SerializedName("requested_time_of_day")
    public String requestedTime;

    @SerializedName("reason_for_visit")
    public String reason;

    public RequestAppointmentBody(int practiceId, String requestedDate, String requestedTime, String reason) {
        this.practiceId = practiceId;
        this.requestedDate = requestedDate;
        this.requestedTime = requestedTime;
        this.reason = reason;
    }
}
