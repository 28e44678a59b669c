/*
 * Drives the patient app through a video visit under Robolectric against the test server: most
 * tests sign in, start appointment 101 through the account, insurance, payment and privacy
 * screens, then build the visit activity from the intent MainActivity started and wait for its
 * room to connect. The helpers fill the shared fields in order, so confirmStart must come before
 * openVisit, and joinPractitioner, which joins a second participant to the visit's room by name,
 * only once that room exists. Tests then end, pause, disconnect or otherwise act on the visit and
 * check the activity, MainActivity and the server's store. After each test, leaveRooms disconnects
 * the second participant and destroys any visit still alive.
 */
package com.zalnoza.patients.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.capital_health.patients.R;
import com.google.gson.JsonObject;
import com.segment.analytics.Analytics;
import com.segment.analytics.integrations.TrackPayload;
import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.Room;
import com.twilio.video.Video;
import com.zalnoza.patients.AppTestBase;
import com.zalnoza.patients.adapters.AppointmentsAdapter;
import com.zalnoza.patients.dialogs.WifiSettingsDialog;
import com.zalnoza.patients.fragment.AccountFragmentView;
import com.zalnoza.patients.fragment.AppointmentsListFragment;
import com.zalnoza.patients.fragment.InsuranceFragmentView;
import com.zalnoza.patients.fragment.PatientSurveyFragment;
import com.zalnoza.patients.fragment.PaymentFragmentView;
import com.zalnoza.patients.fragment.PrivacyFragment;
import com.zalnoza.patients.fragment.base.BaseFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.service.VOIPService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import zendesk.chat.ChatActivity;

public class VideoVisitTest extends AppTestBase {
    /**
     * Static and copy-on-write because the analytics pipeline may add to it off the test thread
     * while waitFor polls it; it is never cleared between tests.
     */
    private static final List<TrackPayload> tracked = new CopyOnWriteArrayList<>();
    private MainActivity main;
    private Intent visitIntent;
    private ActivityController<TwilioConferenceActivity> controller;
    private TwilioConferenceActivity visit;
    /**
     * The second participant's own connection, set only by joinPractitioner and null in tests that
     * skip it.
     */
    private Room practitioner;

    @After
    public void leaveRooms() {
        if (practitioner != null) practitioner.disconnect();
        // The visit is destroyed only if it is still alive, because a test such as
        // ongoingNotificationAndAudioLiveWithTheVisitScreen destroys it itself and a second
        // destroy would break the lifecycle.
        if (controller != null && !visit.isDestroyed()) controller.destroy();
        // Runs work still posted to the main looper by the disconnect and destroy before the next
        // test starts.
        idle();
    }

    @Test
    public void continueConnectsAndTheEndedVisitOpensTheTrackedSurvey() {
        // Every payload that passes the pipeline is cast to TrackPayload and kept, so the survey
        // event is read later at index 0.
        Analytics.setSingletonInstance(new Analytics.Builder(app(), "test")
                .useSourceMiddleware(chain -> tracked.add((TrackPayload) chain.payload())).build());
        enterVisit();
        // Without FLAG_ACTIVITY_NEW_TASK the visit's result can come back to MainActivity, as it
        // is handed back by hand further down.
        assertEquals(0, visitIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("room-101", visit.room.getName());
        joinPractitioner();
        assertEquals(View.VISIBLE, visit.primaryVideoView.getVisibility());
        assertTrue(main.waitingDialog.startedFlag);
        // A back press during a connected visit must not close it.
        visit.onBackPressed();
        assertFalse(visit.isFinishing());
        // The practitioner leaving only hides the remote video; the visit ends only when the
        // server ends it.
        practitioner.disconnect();
        idle();
        assertEquals(View.GONE, visit.primaryVideoView.getVisibility());
        server.endVisit("101");
        waitFor("the socket to end the visit", visit::isFinishing);
        // After the end, appointment 101 is gone from the first appointments list, so indexOf
        // gives -1.
        assertEquals(-1, appointments(main, 0).recyclerAdapter.getObjects().indexOf(visit.appointment));
        // Robolectric does not pass the result of an activity built on its own back to its caller,
        // so the test delivers the visit's result code and data to MainActivity for visitIntent.
        shadowOf(main).receiveResult(visitIntent, shadowOf(visit).getResultCode(), shadowOf(visit).getResultIntent());
        idle();
        // Handling that result dismisses the waiting dialog and puts the survey into the main
        // container.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AppointmentWaitingDialog"));
        PatientSurveyFragment survey = (PatientSurveyFragment) shown();
        survey.ratingBar.setRating(4);
        survey.message.setText("Clear");
        survey.confirm.performClick();
        waitFor("the survey to be tracked", () -> !tracked.isEmpty());
        assertEquals("Survey-Android", tracked.get(0).event());
        // The rating set above (4) and the text "Clear" arrive as the "Stars" and "Comment"
        // properties of the "Survey-Android" event.
        assertEquals(4, tracked.get(0).properties().getInt("Stars", 0));
        assertEquals("Clear", tracked.get(0).properties().getString("Comment"));
        waitFor("Sauron events", () -> {
            // Server threads write the store, so it is read under its lock.
            synchronized (server.store()) {
                return server.store().sauronEvents.toString().contains("COMPLETE_APPOINTMENT");
            }
        });
    }

    @Test
    public void pollingEndsTheVisitWhenTheSocketIsGone() {
        enterVisit();
        joinPractitioner();
        // With the socket gone, only polling can tell the activity that the server ended visit
        // 101.
        visit.socket.disconnect();
        server.endVisit("101");
        waitFor("polling to end the visit", visit::isFinishing);
    }

    @Test
    public void pauseLeavesTheRoomAndResumeRejoins() {
        enterVisit();
        joinPractitioner();
        // Pausing must leave the room: the activity drops its room and the practitioner sees no
        // one remote; resuming shows up as exactly one remote participant again.
        controller.pause();
        idle();
        assertNull(visit.room);
        assertTrue(practitioner.getRemoteParticipants().isEmpty());
        controller.resume();
        waitFor("the rejoin", () -> practitioner.getRemoteParticipants().size() == 1);
    }

    @Test
    public void lostNetworkOffersReconnectWithANewSession() {
        enterVisit();
        String firstToken = visit.accessToken;
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network and sending the broadcast makes the activity drop its room
        // and show the no-network dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNull(visit.room);
        assertTrue(visit.noNetworkDialog.isShowing());
        // The saved network is restored before the dialog's button is pressed, so the reconnect
        // finds a network; it fetches a new session, which shows up as a different access token.
        shadowOf(cm).setActiveNetworkInfo(online);
        visit.noNetworkDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the new room", () -> visit.room != null && visit.room.getState() == Room.State.CONNECTED);
        assertNotEquals(firstToken, visit.accessToken);
    }

    @Test
    public void switchToTheBackCameraAndTurnOnItsFlash() {
        // The flash feature is declared before the visit starts; after switching to the back
        // camera the flash button is shown and a click turns the flash on.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        enterVisit();
        joinPractitioner();
        visit.switchCamera.performClick();
        idle();
        assertEquals(CameraCapturer.CameraSource.BACK_CAMERA, visit.cameraCapturer.getCameraSource());
        assertEquals(View.VISIBLE, visit.flashLight.getVisibility());
        visit.flashLight.performClick();
        assertTrue(visit.flashOn);
    }

    @Test
    public void supportChatOpensAndKeepsTheRoom() {
        enterVisit();
        visit.fab.performClick();
        // Opening the support chat starts ChatActivity, and the pause that follows leaves the room
        // connected, unlike the plain pause in pauseLeavesTheRoomAndResumeRejoins.
        follow(ChatActivity.class);
        controller.pause();
        assertEquals(Room.State.CONNECTED, visit.room.getState());
    }

    @Test
    public void ongoingNotificationAndAudioLiveWithTheVisitScreen() {
        enterVisit();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).getMode());
        // Robolectric only records the start of VOIPService, so the test builds the service from
        // that recorded intent and runs onStartCommand to read its foreground notification.
        VOIPService service = Robolectric.buildService(VOIPService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Visit with Dana Whitfield, MD", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Destroying the visit stops VOIPService and puts the audio mode back to normal.
        controller.pause().stop().destroy();
        assertEquals(VOIPService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(AudioManager.MODE_NORMAL, ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).getMode());
    }

    @Test
    public void offWifiContinueAsksForWifiAndIgnoreGoesOn() {
        setWifi(NetworkInfo.State.DISCONNECTED);
        confirmStart();
        WifiSettingsDialog wifi = waitForFragment(main, WifiSettingsDialog.TAG);
        assertTrue(wifi.getDialog().findViewById(R.id.settings).isShown());
        // With Wi-Fi off, the Wi-Fi prompt appears after the start dialog and no visit has been
        // launched yet; pressing ignore lets the visit start.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        click(wifi.ignore);
        openVisit();
        assertEquals("room-101", visit.room.getName());
    }

    @Test
    public void wifiConnectingClosesThePromptAndGoesOn() {
        setWifi(NetworkInfo.State.DISCONNECTED);
        confirmStart();
        waitForFragment(main, WifiSettingsDialog.TAG);
        setWifi(NetworkInfo.State.CONNECTED);
        // Wi-Fi coming up closes the prompt by itself, and the visit starts without any click.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(WifiSettingsDialog.TAG));
        openVisit();
    }

    @Test
    public void failedSessionFetchLetsTheNextReconnectTry() {
        enterVisit();
        controller.pause();
        idle();
        JsonObject appointment;
        synchronized (server.store()) {
            // Taking appointment 101 out of the store makes the session fetch after resume fail;
            // the test waits for reconnectInProgress to clear so that the later reconnect() is not
            // blocked, then puts the appointment back.
            appointment = server.store().appointments.remove("101");
        }
        controller.resume();
        waitFor("the failed session fetch", () -> !visit.reconnectInProgress);
        synchronized (server.store()) {
            server.store().appointments.put("101", appointment);
        }
        visit.reconnect();
        waitFor("the rejoin", () -> visit.room != null && visit.room.getState() == Room.State.CONNECTED);
    }

    @Test
    public void visitWithoutAppointmentOnlyCloses() {
        // Built with no intent, the activity has no appointment and finishes while it is being
        // created.
        ActivityController<TwilioConferenceActivity> bare = Robolectric.buildActivity(TwilioConferenceActivity.class).create();
        assertTrue(bare.get().isFinishing());
        bare.destroy();
    }

    /** Signed in: Start on 101, the check screens, Continue, the connected visit. */
    private void enterVisit() {
        confirmStart();
        openVisit();
    }

    private void confirmStart() {
        // Signs in, waits for appointment 101 in the first row, presses start, confirms each check
        // screen in turn, then presses the positive button of the start dialog.
        signIn("alice@example.com", "alice-pass-1");
        main = launch(MainActivity.class, null);
        // first() stays null until the list fragment and row 0 are laid out, and the first row
        // must be 101 before it is started.
        waitFor("appointment 101", () -> first() != null && appointments(main, 0).recyclerAdapter.getObjects().get(0).id.equals("101"));
        first().startAppointment.performClick();
        for (Class<?> screen : new Class<?>[] {AccountFragmentView.class, InsuranceFragmentView.class, PaymentFragmentView.class, PrivacyFragment.class}) {
            // Each screen must be shown and resumed and no longer in progress; only
            // PrivacyFragment is confirmed while still in progress.
            waitFor(screen.getSimpleName(), () -> screen.isInstance(shown()) && shown().isResumed()
                    && (!shown().isInProgress() || screen == PrivacyFragment.class));
            shown().getView().findViewById(R.id.confirm).performClick();
        }
        DialogFragment start = waitForFragment(main, "AppointmentStartDialog");
        ((AlertDialog) start.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void openVisit() {
        // MainActivity's start is only recorded, so the visit is built from that intent, after
        // checking that 101 is saved as the appointment in progress and that the waiting dialog is
        // up.
        visitIntent = nextStarted(TwilioConferenceActivity.class);
        assertEquals("101", PreferenceHelper.getAppointmentInProgress(main));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("AppointmentWaitingDialog").isAdded());
        controller = Robolectric.buildActivity(TwilioConferenceActivity.class, visitIntent).setup();
        visit = controller.get();
        // The room connects asynchronously, so the visit is usable only once its state reads
        // CONNECTED.
        waitFor("the room", () -> visit.room != null && visit.room.getState() == Room.State.CONNECTED);
    }

    private void joinPractitioner() {
        CameraCapturer camera = new CameraCapturer(app(), CameraCapturer.CameraSource.FRONT_CAMERA, new CameraCapturer.Listener() {});
        // Connects as "practitioner" to the visit's room by name, publishing one audio track and
        // one front-camera track, then waits until the visit reports the connection.
        practitioner = Video.connect(app(), new ConnectOptions.Builder("practitioner").roomName(visit.room.getName())
                .audioTracks(Collections.singletonList(LocalAudioTrack.create(app(), true)))
                .videoTracks(Collections.singletonList(LocalVideoTrack.create(app(), true, camera))).build(), new Room.Listener() {});
        waitFor("the practitioner", () -> visit.connected);
    }

    private BaseFragment shown() {
        return (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private AppointmentsAdapter.ViewHolder first() {
        AppointmentsListFragment l = appointments(main, 0);
        // Null while the list fragment, its RecyclerView or row 0 is not there yet, which lets
        // waitFor keep polling.
        return l == null || l.recyclerView == null ? null : (AppointmentsAdapter.ViewHolder) l.recyclerView.findViewHolderForAdapterPosition(0);
    }
}
