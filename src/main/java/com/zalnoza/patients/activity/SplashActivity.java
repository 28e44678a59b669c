/*
 * Splash screen that, once the INTERNET permission is held, waits half a second and then opens the
 * startup, login or main screen based on stored preferences, and finishes itself. onResume and the
 * permission result both go through startNextActivity, which keeps at most one delayed launch
 * pending. Devices below API 21 get an unsupported-version dialog instead, and back is ignored
 * throughout.
 */
package com.zalnoza.patients.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.capital_health.patients.R;
import com.zalnoza.patients.dialogs.UnsupportedVersionDialogFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.helpers.SupportFeature;
import com.zalnoza.patients.helpers.UserHelper;

public class SplashActivity extends BaseActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Non-null while a delayed launch is pending; cleared when it runs.
     */
    public NextActivityLoader nextActivityLoader = null;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean shouldRefreshToken() {
        // Token refresh is skipped on this screen.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // Request code 111 is matched in onRequestPermissionsResult; when the permission is
        // already held, the next screen is scheduled directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.INTERNET }, 111);
        } else {
            startNextActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                // An empty result, as when the request is cancelled, counts as a denial and closes
                // the splash.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startNextActivity();
                } else {
                    finish();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Makes sure only one NextActivityLoader is pending at a time.
     */
    public final void startNextActivity() {
        // onResume can run again before the delayed launch fires; this guard stops a second screen
        // from being opened.
        if (nextActivityLoader != null) {
            return;
        }

        nextActivityLoader = new NextActivityLoader();
        // Posted to the main looper so the launch and UI work run on the UI thread after a 500 ms
        // pause.
        new Handler(Looper.getMainLooper()).postDelayed(nextActivityLoader, 500);

    }

    public class NextActivityLoader implements Runnable {
        private NextActivityLoader() {}

        @Override
        public void run() {
            boolean tokenExpired = PreferenceHelper.isTokenExpired(getApplicationContext());
            boolean showStartup = PreferenceHelper.shouldStartup(getApplicationContext());

            // Cleared before branching so that, after the unsupported-version path returns, a
            // later onResume can schedule again.
            nextActivityLoader = null;

            Class<? extends Activity> next;
            // Below API 21 no next screen is opened and the splash stays behind the dialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // No support for API < 21
                UnsupportedVersionDialogFragment.newInstance().show(getSupportFragmentManager());
                return;
            } else if (!tokenExpired) {
                SupportFeature.registerUser(SplashActivity.this, UserHelper.loadUser(getApplicationContext()));
            }

            // Precedence: startup first, then login when the token is expired or onboarding is
            // set, otherwise the main screen.
            if (showStartup) {
                next = StartupActivity.class;
            } else if (tokenExpired || PreferenceHelper.isOnboarding(SplashActivity.this)) {
                next = LoginActivity.class;
            } else {
                next = MainActivity.class;
            }
            showNextScreen(next);
        }
    }

    public final void showNextScreen(Class<? extends Activity> nextScreen) {
        // The application context is used for the intent; finish then removes the splash so back
        // cannot return to it.
        startActivity(new Intent(getApplicationContext(), nextScreen));

        finish();
    }

    /**
     * Disable back button on splash screen so it cannot be dismissed.
     */
    @Override
    public void onBackPressed() {

    }
}
