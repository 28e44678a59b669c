/*
 * Sign-in flow that asks for a PIN by phone, or by email when an email extra is given, then shows
 * a validate or error step depending on the PIN request's result. Fragments raise events that land
 * in the onEvent methods, which call the PIN service and switch fragments in main_container. The
 * intent flags make a launch reuse an existing instance, which then gets the email through
 * onNewIntent. Progress is shown at once and hidden after a short delay.
 */
package com.zalnoza.patients.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.events.HideProgressEvent;
import com.zalnoza.patients.events.PinRequestedEvent;
import com.zalnoza.patients.events.RequestPinEvent;
import com.zalnoza.patients.events.ShowProgressEvent;
import com.zalnoza.patients.fragment.PinFragmentBase;
import com.zalnoza.patients.fragment.RequestPinErrorFragment;
import com.zalnoza.patients.fragment.RequestPinFragment;
import com.zalnoza.patients.fragment.ValidatePinFragment;
import com.zalnoza.patients.helpers.SupportFeature;
import com.zalnoza.patients.model.Success;
import com.zalnoza.patients.transport.Api;

public class StartupActivity extends BaseActivity {
    public static final String TAG = StartupActivity.class.getSimpleName();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, StartupActivity.class);
        // With both flags an existing instance at the top is reused instead of a new one being
        // created, so its extras arrive in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * Opens the flow in MODE_EMAIL_INPUT with the email prefilled, as handled in onCreate.
     */
    public static void validateEmail(Context context, String email) {
        Intent intent = createIntent(context);
        intent.putExtra("extra_email", email);
        context.startActivity(intent);
    }

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.loading_progress)
    public View loadingProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // With an email extra the flow starts in MODE_EMAIL_INPUT with that email suggested;
        // otherwise it starts in MODE_PHONE_INPUT.
        if (getIntent().getStringExtra("extra_email") != null) {
            showRequestPinFragment(RequestPinFragment.MODE_EMAIL_INPUT, getIntent().getStringExtra("extra_email"));
        } else {
            showRequestPinFragment(RequestPinFragment.MODE_PHONE_INPUT);
        }

        // Runs on every creation, clearing any identity the support feature held for a previous
        // user.
        SupportFeature.resetUserIdentity(this);
    }

    /** validateEmail's extra when this screen is already in the task (CLEAR_TOP|SINGLE_TOP). */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getStringExtra("extra_email") != null) {
            showRequestPinFragment(RequestPinFragment.MODE_EMAIL_INPUT, intent.getStringExtra("extra_email"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button behaves exactly like back.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean shouldRefreshToken() {
        // Token refresh is skipped here, as on the splash.
        return false;
    }

    public final void showRequestPinFragment(int mode) {
        // The request-PIN step is built from the mode alone; the overload below also passes an
        // email suggestion.
        showScreenFragment(RequestPinFragment.class, PinFragmentBase.buildArguments(mode),
                getFragmentContainer(), RequestPinFragment.TAG, true, false);
    }

    public final void showRequestPinFragment(int mode, String emailSugestion) {
        showScreenFragment(RequestPinFragment.class, PinFragmentBase.buildArguments(mode, emailSugestion),
                getFragmentContainer(), RequestPinFragment.TAG, true, false);
    }

    public final void showValidatePinFragment(int mode, String modeValue) {
        showScreenFragment(ValidatePinFragment.class, ValidatePinFragment.buildArguments(mode, modeValue),
                getFragmentContainer(), ValidatePinFragment.TAG, true, true);
    }

    public final void showRequestPinErrorFragment(int mode) {
        showScreenFragment(RequestPinErrorFragment.class, PinFragmentBase.buildArguments(mode),
                getFragmentContainer(), RequestPinErrorFragment.TAG, true, true);
    }

    public final void showProgress() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        // Showing is immediate but hiding waits 500 ms, so a quick request does not make the
        // spinner flash.
        loadingProgress.postDelayed(() -> loadingProgress.setVisibility(View.GONE), 500);
    }

    public void onEvent(RequestPinEvent event) {
        // Pops one back-stack entry, if any, before showing the request-PIN step in the given
        // mode.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
        }

        showRequestPinFragment(event.getMode());
    }

    public void onEvent(PinRequestedEvent event) {
        // Sends the PIN request for the mode and value in the event; a true success flag leads to
        // the validate step, while a false flag or any error leads to the error step.
        showProgress();

        getCompositeDisposable().add(
                Api.requestPin(event.getMode(), event.getModeValue())
                        .subscribeOn(RxSchedulers.network())
                        .observeOn(RxSchedulers.ui())
                        .doFinally(this::hideProgress)
                        .subscribe(
                                (Success success) -> {
                                    if (success.success) {
                                        showValidatePinFragment(event.getMode(), event.getModeValue());
                                    } else {
                                        showRequestPinErrorFragment(event.getMode());
                                    }
                                    hideProgress();
                                },
                                (e) -> {
                                    Log.e(TAG, "request pin:", e);
                                    showRequestPinErrorFragment(event.getMode());
                                    hideProgress();
                                }
                        )
        );
    }

    /**
     * Lets fragments show or hide the shared progress view without holding a reference to it.
     */
    public void onEvent(ShowProgressEvent e) {
        showProgress();
    }

    public void onEvent(HideProgressEvent e) {
        hideProgress();
    }

    /**
     * Every step fragment in this flow is placed in this container.
     */
    public final int getFragmentContainer() {
        return R.id.main_container;
    }
}
