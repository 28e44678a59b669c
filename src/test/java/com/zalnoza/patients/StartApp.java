/*
 * Launches the app's launcher activity under Robolectric and watches it for about 15 seconds.
 * During that time it idles the main looper, launches each activity the app starts and prints each
 * screen's class with its fragments. Permissions are granted before the first screen is built.
 */
package com.zalnoza.patients;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone's launcher would, with Robolectric as the host, against the server that
 * -Dpatients.server names, and prints each screen it opens (see README). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first pass launches the manifest's launcher activity. Each later pass takes whatever
        // the app has started since, or nothing.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                // A second of looper time lets the screen's posted work and fragment transactions
                // run before its fragments are listed.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                StringBuilder shown = new StringBuilder("[app] screen: " + screen.getSimpleName());
                if (activity instanceof AppCompatActivity) {
                    for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
                        shown.append(" / ").append(f.getClass().getSimpleName());
                    }
                }
                System.out.println(shown);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A real sleep gives background threads, such as network calls, time to post their
            // results back to the main looper before the next idle.
            Thread.sleep(50);
            intent = shadowOf(app).getNextStartedActivity();
        }
    }
}
