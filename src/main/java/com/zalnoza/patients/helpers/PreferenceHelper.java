/*
 * Reads and writes small pieces of app state in one private SharedPreferences file, through static
 * helpers that each open the file from the given context. Every write uses apply, which updates
 * the in-memory values at once and saves to disk in the background, so a read right after a write
 * sees the new value. Missing strings read as null and missing flags as false. The two tokens are
 * removed together when the session is cleared.
 */
package com.zalnoza.patients.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: session tokens, user and patient ids, startup and onboarding flags.
 */
public class PreferenceHelper {

    /**
     * Renaming this file or any key below leaves values stored under the old names unreadable.
     */
    private static final String PREFERENCES = "patients";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REALTIME_TOKEN = "realtime_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PATIENT_ID = "patient_id";
    private static final String KEY_STARTUP_FINISHED = "startup_finished";
    private static final String KEY_ONBOARDING = "onboarding";
    private static final String KEY_APPOINTMENT_IN_PROGRESS = "appointment_in_progress";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static void setToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * Removes both tokens in one edit and keeps user id, patient id and the flags.
     */
    public static void clearToken(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).remove(KEY_REALTIME_TOKEN).apply();
    }

    /**
     * Checks only whether a token is stored: the result is true before any setToken and after
     * clearToken.
     */
    public static boolean isTokenExpired(Context context) {
        return getToken(context) == null;
    }

    public static String getRealtimeToken(Context context) {
        return prefs(context).getString(KEY_REALTIME_TOKEN, null);
    }

    public static void setRealtimeToken(Context context, String token) {
        prefs(context).edit().putString(KEY_REALTIME_TOKEN, token).apply();
    }

    public static String getUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, null);
    }

    public static void setUserId(Context context, String userId) {
        prefs(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    public static void setPatientId(Context context, String patientId) {
        prefs(context).edit().putString(KEY_PATIENT_ID, patientId).apply();
    }

    /**
     * True until the first sign-in has finished.
     */
    public static boolean shouldStartup(Context context) {
        // Negated so that a fresh install, with no stored flag, reads as needing startup.
        return !prefs(context).getBoolean(KEY_STARTUP_FINISHED, false);
    }

    public static void finishStartup(Context context) {
        prefs(context).edit().putBoolean(KEY_STARTUP_FINISHED, true).apply();
    }

    public static boolean isOnboarding(Context context) {
        return prefs(context).getBoolean(KEY_ONBOARDING, false);
    }

    public static void setOnboarding(Context context, boolean onboarding) {
        prefs(context).edit().putBoolean(KEY_ONBOARDING, onboarding).apply();
    }

    public static String getAppointmentInProgress(Context context) {
        return prefs(context).getString(KEY_APPOINTMENT_IN_PROGRESS, null);
    }

    /**
     * Passing null removes the key, since putString with null acts like remove on a
     * SharedPreferences editor.
     */
    public static void setAppointmentInProgress(Context context, String appointmentId) {
        prefs(context).edit().putString(KEY_APPOINTMENT_IN_PROGRESS, appointmentId).apply();
    }
}
