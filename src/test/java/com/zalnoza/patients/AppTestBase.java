package com.zalnoza.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import clinicserver.ClinicServer;

import com.zalnoza.patients.db.CupboardDbHelper;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.helpers.UserHelper;
import com.zalnoza.patients.model.User;
import com.zalnoza.patients.transport.Api;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.segment.analytics.Analytics;

import de.greenrobot.event.EventBus;

/**
 * Runs the app under Robolectric against an in-process stand-in server, as the phone would: the
 * host grants the manifest's permissions and follows each startActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ClinicServer server;

    @Before
    public void startServer() throws Exception {
        server = ClinicServer.start(0);
        System.setProperty("patients.server", server.url());
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty("patients.server");
        // EventBus's and Segment's default instances outlive the test's activities: start the next test afresh.
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        Field analytics = Analytics.class.getDeclaredField("singleton");
        analytics.setAccessible(true);
        Analytics tracker = (Analytics) analytics.get(null);
        analytics.set(null, null);
        if (tracker != null) {
            tracker.shutdown();
        }
        Field trackers = Analytics.class.getDeclaredField("INSTANCES");
        trackers.setAccessible(true);
        ((java.util.List<?>) trackers.get(null)).clear();
        // So is the process's one database: the next test opens its own.
        CupboardDbHelper.closeConnection();
        Field rxCupboard = App.class.getDeclaredField("rxCupboard");
        rxCupboard.setAccessible(true);
        rxCupboard.set(null, null);
    }

    /** Signs in through the app's own login call and stores the user, as a finished sign-in does. */
    protected User signIn(String email, String password) {
        User user = Api.login(email, password).blockingFirst().user;
        UserHelper.saveUser(app(), user);
        PreferenceHelper.finishStartup(app());
        return user;
    }

    protected static App app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, for at most 30 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Waits for the next activity the app starts, checks its class and launches it. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return launch(expected, next[0]);
    }

    /**
     * Butterknife takes one click per frame: its static guard is reset by a main-looper post, which is
     * lost when a test ends before idling, and would swallow every click of the next tests.
     */
    @Before
    public void enableButterknifeClicks() throws Exception {
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }
}
