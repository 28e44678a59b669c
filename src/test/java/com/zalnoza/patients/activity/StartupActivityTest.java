/*
 * Tests the PIN sign-in screens of StartupActivity from a first launch: asking for a PIN by phone
 * or e-mail, checking it, and where a valid PIN leads. start goes through SplashActivity, since a
 * first start routes to StartupActivity, and returns the PIN request screen. screen waits for the
 * current fragment of a given type on that activity. PINs come from server.lastPin for the phone
 * or e-mail they were sent to, so a test reads one only after submitting.
 */
package com.zalnoza.patients.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;

import com.capital_health.patients.R;
import com.zalnoza.patients.App;
import com.zalnoza.patients.AppTestBase;
import com.zalnoza.patients.dialogs.ErrorDialog;
import com.zalnoza.patients.fragment.AppointmentsListFragment;
import com.zalnoza.patients.fragment.RequestPinErrorFragment;
import com.zalnoza.patients.fragment.RequestPinFragment;
import com.zalnoza.patients.fragment.ValidatePinFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.helpers.UserHelper;
import com.zalnoza.patients.model.Payer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zendesk.chat.Chat;
import zendesk.chat.ChatActivity;

public class StartupActivityTest extends AppTestBase {
    /**
     * u1's phone in the form the input field formats it to, also the key passed to server.lastPin.
     */
    private static final String ALICE_PHONE = "(555) 010-0001";
    private StartupActivity startup;

    private <T extends Fragment> T screen(Class<T> type) {
        return waitForScreen(startup, type);
    }

    private RequestPinFragment start() {
        launch(SplashActivity.class, null);
        startup = follow(StartupActivity.class);
        return screen(RequestPinFragment.class);
    }

    private void submit(RequestPinFragment r, String value) {
        r.inputField.setText(value);
        r.submit.performClick();
    }

    private void enterPin(ValidatePinFragment v, String pin) {
        idle();
        v.pinView.setText(pin);
        v.validatePin.performClick();
    }

    @Test
    public void phonePinSignsInAndListsAppointments() {
        RequestPinFragment r = start();
        // Twelve typed digits come out as (555) 010-0001: only the first ten are kept, so the
        // trailing 99 is dropped.
        r.inputField.setText("555010000199");
        assertEquals(ALICE_PHONE, r.inputField.getText().toString());
        r.submit.performClick();
        ValidatePinFragment v = screen(ValidatePinFragment.class);
        // A two-digit PIN is refused straight away; the error is visible with no wait.
        enterPin(v, "12");
        assertEquals(View.VISIBLE, v.errorMessage.getVisibility());
        String pin = server.lastPin(ALICE_PHONE);
        // One more than the real PIN modulo 10000, padded to four digits, is always wrong: 0042
        // becomes 0043 and 9999 wraps to 0000.
        enterPin(v, String.format("%04d", (Integer.parseInt(pin) + 1) % 10000));
        // A full-length PIN clears the earlier error while it is checked; the refusal comes later.
        assertEquals(View.GONE, v.errorMessage.getVisibility());
        waitFor("wrong PIN refused", () -> v.errorMessage.getVisibility() == View.VISIBLE);
        enterPin(v, pin);
        MainActivity main = follow(MainActivity.class);
        assertTrue(startup.isFinishing());
        assertEquals("u1", UserHelper.loadUser(app()).id);
        assertFalse(PreferenceHelper.shouldStartup(app()));
        assertEquals("Alice Moreno", Chat.getVisitorName());
        // Signing in also stores the three payers locally.
        waitFor("payers stored", () -> App.getRxCupboard().dc.query(Payer.class).list().size() == 3);

        AppointmentsListFragment list = appointments(main, 0);
        waitFor("appointments", () -> list.recyclerAdapter.getObjects().size() == 2);
        // Joining the two ids checks both the appointments and their order, 101 before 102.
        assertEquals("101102", list.recyclerAdapter.getObjects().get(0).id + list.recyclerAdapter.getObjects().get(1).id);
    }

    @Test
    public void emailPinOpensOnboarding() {
        RequestPinFragment r = start();
        r.toogleLookupMode.performClick();
        // A partial address is rejected on the spot with the invalid-email error: no progress is
        // shown and no PIN is issued.
        submit(r, "bob@");
        assertEquals(startup.getString(R.string.error_invalid_email), r.inputField.getError().toString());
        assertEquals(View.GONE, startup.loadingProgress.getVisibility());
        assertNull(server.lastPin("bob@example.com"));
        submit(r, "bob@example.com");
        enterPin(screen(ValidatePinFragment.class), server.lastPin("bob@example.com"));
        follow(OnboardingActivity.class);
        // An e-mail PIN for u2 leads to onboarding instead of the main screen.
        assertTrue(PreferenceHelper.isOnboarding(app()));
        assertEquals("u2", PreferenceHelper.getUserId(app()));
    }

    @Test
    public void unknownPhoneShowsErrorScreen() {
        // A visitor name set beforehand must be cleared when the error screen's help button opens
        // chat.
        Chat.setVisitorInfo("Earlier Visitor", null);
        RequestPinFragment r = start();
        submit(r, "5559999999");
        RequestPinErrorFragment e = screen(RequestPinErrorFragment.class);
        e.help.performClick();
        follow(ChatActivity.class);
        assertNull(Chat.getVisitorName());
        e.action.performClick();
        // Waits for a new request screen instance, which comes back in e-mail mode.
        waitFor("request again", () -> screen(RequestPinFragment.class) != r);
        assertEquals(RequestPinFragment.MODE_EMAIL_INPUT, screen(RequestPinFragment.class).mode);
    }

    @Test
    public void keyboardActionOnAnEmptyFieldSendsNothing() {
        RequestPinFragment r = start();
        // The done key on an empty field shows no progress and leaves the same screen instance in
        // place.
        r.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, startup.loadingProgress.getVisibility());
        waitFor("a while", () -> true);
        assertSame(r, screen(RequestPinFragment.class));
    }

    @Test
    public void onboardingUserWithoutAppointmentsIsTold() {
        synchronized (server.store()) {
            // Without appointment 201 the PIN still checks out, but an error dialog shows and no
            // activity is started.
            server.store().appointments.remove("201");
        }
        RequestPinFragment r = start();
        r.toogleLookupMode.performClick();
        submit(r, "bob@example.com");
        ValidatePinFragment v = screen(ValidatePinFragment.class);
        enterPin(v, server.lastPin("bob@example.com"));
        waitFor("the error", () -> v.getChildFragmentManager().findFragmentByTag(ErrorDialog.TAG) != null);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void resendFailureIsShown() {
        submit(start(), ALICE_PHONE);
        ValidatePinFragment v = screen(ValidatePinFragment.class);
        // Stopping the server after the PIN screen appears makes resend fail with the
        // request-failed toast.
        server.stop();
        v.getView().findViewById(R.id.resend).performClick();
        waitFor("the failure", () -> startup.getString(R.string.screens_request_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resendSendsNewPin() {
        submit(start(), ALICE_PHONE);
        ValidatePinFragment v = screen(ValidatePinFragment.class);
        v.getView().findViewById(R.id.resend).performClick();
        // The PIN read after the resend toast is the new one and still signs in.
        waitFor("resent", () -> "Pin was resent.".equals(ShadowToast.getTextOfLatestToast()));
        enterPin(v, server.lastPin(ALICE_PHONE));
        follow(MainActivity.class);
    }
}
