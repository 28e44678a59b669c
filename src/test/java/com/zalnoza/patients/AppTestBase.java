package com.zalnoza.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.test.core.app.ApplicationProvider;

import clinicserver.ClinicServer;

import com.capital_health.patients.R;
import com.zalnoza.patients.activity.BrainTreeActivity;
import com.zalnoza.patients.activity.MainActivity;
import com.zalnoza.patients.db.CupboardDbHelper;
import com.zalnoza.patients.fragment.AppointmentsFragment;
import com.zalnoza.patients.fragment.AppointmentsListFragment;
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
        // On Wi-Fi, so a visit starts without the Wi-Fi prompt.
        setWifi(NetworkInfo.State.CONNECTED);
    }

    /** Sets the state of the device's Wi-Fi network. */
    protected static void setWifi(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(state);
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
        // So is FileProvider's cache of storage roots, which lie in each test's own folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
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
        idle();
        return controller.get();
    }

    /** Waits for the next activity the app starts, checks its class and launches it. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        return launch(expected, nextStarted(expected));
    }

    /** Waits for the next activity the app starts and checks its class. */
    protected static Intent nextStarted(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks, then lets Butterknife's one-click-per-frame guard reset as the next frame would. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Clicks the fragment's view with this id, which must take clicks. */
    protected static void click(Fragment fragment, int id) {
        assertTrue(fragment.requireView().findViewById(id).performClick());
        idle();
    }

    protected static TextView text(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    /** Waits until the fragment with this tag is resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T waitForFragment(FragmentActivity activity, String tag) {
        Fragment[] f = new Fragment[1];
        waitFor(tag, () -> (f[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].isResumed());
        return (T) f[0];
    }

    /** Waits until the activity's main container shows a resumed fragment of this type. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T waitForScreen(FragmentActivity activity, Class<T> type) {
        Fragment[] f = new Fragment[1];
        waitFor(type.getSimpleName(), () -> type.isInstance(f[0] = activity.getSupportFragmentManager().findFragmentById(R.id.main_container))
                && f[0].isResumed());
        return (T) f[0];
    }

    /** The main screen's list of upcoming (0) or past (1) appointments. */
    protected static AppointmentsListFragment appointments(MainActivity main, int type) {
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag(AppointmentsFragment.TAG).getChildFragmentManager().getFragments()) {
            if (((AppointmentsListFragment) f).getAppointmentType() == type) {
                return (AppointmentsListFragment) f;
            }
        }
        return null;
    }

    /** Runs the card screen the app has started and hands its result back to the host. */
    protected static void runBrainTree(Activity host) {
        BrainTreeActivity brainTree = follow(BrainTreeActivity.class);
        waitFor("card tokenized", brainTree::isFinishing);
        shadowOf(host).receiveResult(brainTree.getIntent(), shadowOf(brainTree).getResultCode(), shadowOf(brainTree).getResultIntent());
        idle();
    }
}
