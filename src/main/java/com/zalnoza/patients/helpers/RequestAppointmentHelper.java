package com.zalnoza.patients.helpers;

import com.zalnoza.patients.model.Practice;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether appointments can be requested, from the practices that take requests.
 */
public class RequestAppointmentHelper {

    public static boolean canRequestAppointment(List<Practice> practices) {
        return !getRequestPractices(practices).isEmpty();
    }

    /**
     * The name of the one practice taking requests; null when there is none or more than one.
     */
    public static String getPracticeNameForRequestAppointment(List<Practice> practices) {
        List<Practice> requestPractices = getRequestPractices(practices);
        return requestPractices.size() == 1 ? requestPractices.get(0).name : null;
    }

    public static List<Practice> getRequestPractices(List<Practice> practices) {
        List<Practice> result = new ArrayList<>();
        for (Practice practice : practices) {
            if (practice.appointmentRequestEnabled) {
                result.add(practice);
            }
        }
        return result;
    }
}
