/*
 * Walks the appointment request flow from MainActivity's request button through date, time and
 * reason, then a practice picker when the patient belongs to several practices, and checks the
 * request the test server stored. toReason signs in as u1, starts RequestAppointmentActivity from
 * the intent MainActivity launched, answers the date and time steps and keeps the controller and
 * activity in fields. step looks fragments up on the current activity, so after a recreate the
 * request field must be refreshed first. Store reads and the setup that adds a second practice
 * take the store's lock.
 */
package com.zalnoza.patients.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.capital_health.patients.R;
import com.google.gson.JsonObject;
import com.zalnoza.patients.AppTestBase;
import com.zalnoza.patients.fragment.request_appointment.AppointmentReasonFragment;
import com.zalnoza.patients.fragment.request_appointment.ChooseAppointmentDateFragment;
import com.zalnoza.patients.fragment.request_appointment.ChooseAppointmentTimeFragment;
import com.zalnoza.patients.fragment.request_appointment.ChoosePracticeFragment;
import com.zalnoza.patients.fragment.request_appointment.RequestAppointmentSuccessFragment;
import com.zalnoza.patients.fragment.request_appointment.TermsAndConditionsFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class RequestAppointmentActivityTest extends AppTestBase {
    /**
     * Kept so the rotation test can recreate the activity that toReason built.
     */
    private ActivityController<RequestAppointmentActivity> controller;
    private RequestAppointmentActivity request;

    @Test
    public void onePracticeSendsAfterReasonAndBackCloses() {
        // u1 has one practice, so no picker appears and confirming the reason sends the request at
        // once.
        send(toReason(), "Sore throat");
        waitFor("the request", () -> requests() == 1);
        JsonObject sent = server.store().appointmentRequests.get(0);
        assertEquals("1", sent.get("practice_id").getAsString());
        // The date step is confirmed untouched, so the request carries today's date as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), sent.get("requested_date").getAsString());
        assertEquals("afternoon", sent.get("requested_time_of_day").getAsString());
        assertEquals("Sore throat", sent.get("reason_for_visit").getAsString());
        step(RequestAppointmentSuccessFragment.TAG);
        // Back on the success step finishes the whole flow.
        request.onBackPressed();
        assertTrue(request.isFinishing());
    }

    @Test
    public void twoPracticesShowThePickerAndSendTheChosenOne() {
        // Copies practice 1 as practice 3 and gives u1 a patient record there, so u1 now belongs
        // to two practices.
        synchronized (server.store()) {
            JsonObject practice = server.store().practices.get("1").deepCopy();
            practice.addProperty("id", 3);
            practice.addProperty("name", "Hilltop Clinic");
            server.store().practices.put("3", practice);
            JsonObject patient = new JsonObject();
            patient.addProperty("id", "pt9");
            patient.addProperty("user_id", "u1");
            patient.addProperty("practice_id", 3);
            server.store().patients.put("pt9", patient);
        }
        send(toReason(), "Rash");
        ListView list = ((ChoosePracticeFragment) step(ChoosePracticeFragment.TAG)).practices;
        waitFor("the practices", () -> list.getAdapter() != null && list.getChildCount() == 2);
        // Nothing is sent while the picker waits for a choice.
        assertEquals(0, requests());
        assertEquals("Hilltop Clinic", list.getItemAtPosition(1).toString());
        // Position 1 is the added clinic; the request then names practice 3 and the success
        // message names the clinic.
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(step(ChoosePracticeFragment.TAG), R.id.confirm);
        waitFor("the request", () -> requests() == 1);
        assertEquals("3", server.store().appointmentRequests.get(0).get("practice_id").getAsString());
        TextView message = step(RequestAppointmentSuccessFragment.TAG).getView().findViewById(R.id.message);
        assertTrue(message.getText().toString().contains("Hilltop Clinic"));
    }

    @Test
    public void emptyReasonIsRefused() {
        Fragment reason = toReason();
        // A reason of only spaces counts as empty: the field shows an error, nothing reaches the
        // server and the picker does not open.
        send(reason, "  ");
        assertNotNull(((EditText) reason.getView().findViewById(R.id.reason)).getError());
        waitFor("a while", () -> true);
        assertEquals(0, requests());
        assertNull(request.getSupportFragmentManager().findFragmentByTag(ChoosePracticeFragment.TAG));
    }

    @Test
    public void serverFailureShowsSendingUnsuccessful() {
        Fragment reason = toReason();
        // Stopping the server makes the send fail, which must show the sending_unsuccessful dialog
        // and no success step.
        server.stop();
        send(reason, "Cough");
        waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(request.getString(R.string.sending_unsuccessful), shadowOf(dialog).getTitle().toString());
        assertNull(request.getSupportFragmentManager().findFragmentByTag(RequestAppointmentSuccessFragment.TAG));
    }

    @Test
    public void termsLinkOpensTheTerms() {
        click(toReason(), R.id.terms);
        TextView text = step(TermsAndConditionsFragment.TAG).getView().findViewById(R.id.terms_content);
        // The text itself is the assertion message, so a failed run shows what the terms screen
        // held.
        assertTrue(text.getText().toString(), text.getText().toString().contains("Riverside Family Clinic"));
    }

    @Test
    public void rotationKeepsTheStepAndTheAnswers() {
        toReason();
        // recreate replaces the activity, so request is updated before step looks up fragments;
        // the reason step and the afternoon choice must survive.
        controller.recreate();
        request = controller.get();
        send(step(AppointmentReasonFragment.TAG), "Headache");
        waitFor("the request", () -> requests() == 1);
        assertEquals("afternoon", server.store().appointmentRequests.get(0).get("requested_time_of_day").getAsString());
        step(RequestAppointmentSuccessFragment.TAG);
    }

    /** Signs in as u1, opens the request flow from the upcoming tab's button and passes date and time. */
    private Fragment toReason() {
        signIn("alice@example.com", "alice-pass-1");
        MainActivity main = launch(MainActivity.class, null);
        waitFor("the request button", () -> main.findViewById(R.id.send_appointment_request) != null
                && main.findViewById(R.id.send_appointment_request).isShown());
        main.findViewById(R.id.send_appointment_request).performClick();
        // Built from the intent MainActivity started, so the new activity runs with what the
        // button sent.
        controller = Robolectric.buildActivity(RequestAppointmentActivity.class, nextStarted(RequestAppointmentActivity.class)).setup();
        idle();
        request = controller.get();
        click(step(ChooseAppointmentDateFragment.TAG), R.id.confirm);
        Fragment time = step(ChooseAppointmentTimeFragment.TAG);
        ((RadioButton) time.getView().findViewById(R.id.time_afternoon)).setChecked(true);
        click(time, R.id.confirm);
        return step(AppointmentReasonFragment.TAG);
    }

    private void send(Fragment reason, String text) {
        ((EditText) reason.getView().findViewById(R.id.reason)).setText(text);
        click(reason, R.id.confirm);
    }

    /**
     * Counts stored requests under the store lock.
     */
    private int requests() {
        synchronized (server.store()) {
            return server.store().appointmentRequests.size();
        }
    }

    private Fragment step(String tag) {
        return waitForFragment(request, tag);
    }
}
