/*
 * Drives the login screen against the test server, starting from the splash screen, and checks
 * where each seeded account ends up: the main screen, onboarding, or the PIN flow for an
 * unconfirmed email. Other tests cover input refused on the spot, wrong credentials, the
 * password-reset dialog, recreation while a reset is in flight, and the error dialog's defaults.
 */
package com.zalnoza.patients.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.capital_health.patients.R;
import com.zalnoza.patients.AppTestBase;
import com.zalnoza.patients.db.Db;
import com.zalnoza.patients.dialogs.ErrorDialog;
import com.zalnoza.patients.dialogs.ForgotPasswordDialog;
import com.zalnoza.patients.fragment.ValidatePinFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginActivityTest extends AppTestBase {

    /**
     * Startup is marked finished before the splash screen runs. follow then fails unless the next
     * start is LoginActivity.
     */
    private LoginActivity fromLauncher() {
        PreferenceHelper.finishStartup(app());
        launch(SplashActivity.class, null);
        return follow(LoginActivity.class);
    }

    /**
     * click idles the looper, so a field error or a started request's first effects can be checked
     * right after.
     */
    private static void type(LoginActivity login, String email, String password) {
        login.email.setText(email);
        login.password.setText(password);
        click(login.findViewById(R.id.sign_in));
    }

    private static String shownError(FragmentActivity activity) {
        return ((ErrorDialog) waitForFragment(activity, ErrorDialog.TAG)).errorMessage.getText().toString();
    }

    private void assertPinRequested(StartupActivity startup) {
        waitForFragment(startup, ValidatePinFragment.TAG);
        // The server must hold a PIN for the unconfirmed address, showing the request reached it.
        assertNotNull(server.lastPin("carol@example.com"));
    }

    @Test
    public void seededPasswordSignsIn() {
        type(fromLauncher(), "alice@example.com", "alice-pass-1");
        follow(MainActivity.class);
        // Payers sync in the background after sign-in. Waiting for a non-empty local list lets the
        // startup and token flags be checked after that work.
        waitFor("payers synced", () -> !Db.getPayersAutocomplete().blockingFirst().isEmpty());
        assertFalse(PreferenceHelper.shouldStartup(app()));
        assertFalse(PreferenceHelper.isTokenExpired(app()));
    }

    @Test
    public void notOnboardedUserGoesToOnboarding() {
        type(fromLauncher(), "bob@example.com", "bob-pass-2");
        follow(OnboardingActivity.class);
        assertTrue(PreferenceHelper.isOnboarding(app()));
    }

    @Test
    public void badInputIsRefusedOnTheSpot() {
        LoginActivity login = fromLauncher();
        // This address has no dot after the @, and the next attempt leaves the password empty.
        // Each attempt must set a field error.
        type(login, "alice@example", "alice-pass-1");
        assertNotNull(login.email.getError());
        type(login, "alice@example.com", "");
        assertNotNull(login.password.getError());
        // No started activity and no error dialog means neither attempt left the screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(login.getSupportFragmentManager().findFragmentByTag(ErrorDialog.TAG));
    }

    @Test
    public void wrongPasswordShowsError() {
        LoginActivity login = fromLauncher();
        type(login, "alice@example.com", "wrong");
        // The error dialog shows the wrong-credentials text, and login stays open.
        assertEquals(login.getString(R.string.login_wrong_credentials), shownError(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void unconfirmedEmailGoesToPinFlow() {
        type(fromLauncher(), "carol@example.com", "carol-pass-3");
        assertPinRequested(follow(StartupActivity.class));
    }

    @Test
    public void startupMenuOpensLoginAndUnconfirmedEmailReturnsToIt() {
        // Built directly so the test controls the startup screen's lifecycle while login is on
        // top.
        ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class).setup();
        idle();
        shadowOf(startup.get()).clickMenuItem(R.id.menu_sign_in);
        LoginActivity login = follow(LoginActivity.class);
        // Pausing, saving state and stopping puts the startup screen in the background, as login
        // covering it would.
        startup.pause().saveInstanceState(new Bundle()).stop();
        type(login, "carol@example.com", "x");
        // The intent the app sends back is delivered to the existing instance, which must then
        // move on to the PIN step.
        startup.newIntent(nextStarted(StartupActivity.class)).restart().resume();
        assertPinRequested(startup.get());
    }

    @Test
    public void forgotPasswordSendsReset() {
        LoginActivity login = fromLauncher();
        login.email.setText("alice@example.com");
        click(login.findViewById(R.id.forgot_password));
        ForgotPasswordDialog dialog = waitForFragment(login, ForgotPasswordDialog.TAG);
        // The dialog is pre-filled with the email typed on the login screen.
        assertEquals("alice@example.com", dialog.email.getText().toString());
        ((AlertDialog) dialog.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(login.getString(R.string.reset_password_message), shownError(login));
        // The store is read by the server's threads too, so reads lock on it. A changed password
        // shows the reset was applied.
        synchronized (server.store()) {
            assertNotEquals("alice-pass-1", server.store().users.get("u1").get("password").getAsString());
        }
    }

    @Test
    public void forgotPasswordSurvivesRotationWhileSending() {
        // The activity is built without the splash hop so this controller can recreate it.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().email.setText("alice@example.com");
        click(login.get().findViewById(R.id.forgot_password));
        ForgotPasswordDialog dialog = waitForFragment(login.get(), ForgotPasswordDialog.TAG);
        // The old dialog's callbacks would throw; RxJava hands that to the thread's handler.
        Throwable[] crash = new Throwable[1];
        // The previous handler is restored in finally so later tests get it back.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            ((AlertDialog) dialog.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            // The activity and its dialog are torn down while the reset request is still pending.
            login.recreate();
            waitFor("the reset", () -> {
                synchronized (server.store()) {
                    return !"alice-pass-1".equals(server.store().users.get("u1").get("password").getAsString());
                }
            });
            // Two more seconds of looper time let the answer reach the old dialog, where a crash
            // would land in the swapped handler.
            long answered = System.currentTimeMillis() + 2000;
            waitFor("the answer", () -> System.currentTimeMillis() > answered);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
    }

    @Test
    public void plainErrorDialogShowsTheDefaults() {
        LoginActivity login = launch(LoginActivity.class, null);
        ErrorDialog.newInstance().show(login.getSupportFragmentManager());
        // With no message given, the dialog shows "Error" and the default title.
        assertEquals("Error", shownError(login));
        assertEquals(login.getString(R.string.error_title), ((ErrorDialog) waitForFragment(login, ErrorDialog.TAG)).title.getText().toString());
    }
}
