/*
 * Checks where SplashActivity routes on launch: StartupActivity on first start, LoginActivity with
 * no token or while onboarding, otherwise MainActivity. MainActivity then replaces the tokens, and
 * after the server revokes the web token it marks the token expired. next launches the splash and
 * returns the intent it started for the expected activity.
 */
package com.zalnoza.patients.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zalnoza.patients.AppTestBase;
import com.zalnoza.patients.helpers.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import zendesk.chat.Chat;

public class SplashActivityTest extends AppTestBase {

    private Intent next(Class<? extends Activity> expected) {
        launch(SplashActivity.class, null);
        return nextStarted(expected);
    }

    @Test
    public void firstStartOpensStartup() {
        SplashActivity splash = launch(SplashActivity.class, null);
        follow(StartupActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutTokenOrWhileOnboardingOpensLogin() {
        // Marking startup done skips StartupActivity; with no token, and then with a token while
        // onboarding, the splash still opens login.
        PreferenceHelper.finishStartup(app());
        next(LoginActivity.class);
        signIn("alice@example.com", "alice-pass-1");
        PreferenceHelper.setOnboarding(app(), true);
        next(LoginActivity.class);
    }

    @Test
    public void signedInOpensMainWhichRefreshesTokens() {
        // Clears any chat visitor left by earlier tests so the checked name comes from u1.
        Chat.resetIdentity();
        signIn("alice@example.com", "alice-pass-1");
        String token = PreferenceHelper.getToken(app());
        Intent main = next(MainActivity.class);
        assertEquals("Alice Moreno", Chat.getVisitorName());
        assertEquals(token, PreferenceHelper.getToken(app()));
        assertNull(PreferenceHelper.getRealtimeToken(app()));

        // Only MainActivity refreshes tokens: the web token changes and a realtime token appears,
        // both tied to u1 on the server.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        waitFor("tokens refreshed", () -> PreferenceHelper.getRealtimeToken(app()) != null);
        String web = PreferenceHelper.getToken(app());
        assertNotEquals(token, web);
        synchronized (server.store()) {
            assertEquals("u1", server.store().webTokens.get(web));
            assertEquals("u1", server.store().realtimeTokens.get(PreferenceHelper.getRealtimeToken(app())));
            // Clearing the server's web tokens revokes the current one; the next resume must mark
            // the token expired.
            server.store().webTokens.clear();
        }
        controller.pause().resume();
        waitFor("revoked token cleared", () -> PreferenceHelper.isTokenExpired(app()));
    }
}
