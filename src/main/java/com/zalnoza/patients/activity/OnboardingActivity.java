/*
 * Walks a new user through onboarding screens shown one at a time in a single container. Each step
 * advances when its fragment posts a confirmation event, which one of the onEvent handlers
 * receives. The practice field is the state the steps share: the account step sets it, the
 * insurance step may replace it, and later steps read it to decide whether the card step appears
 * and to name the practice on the privacy screen. The appointment id travels in the launching
 * intent and is read only when the privacy confirmation sends the consent.
 */
package com.zalnoza.patients.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.dialogs.ErrorDialog;
import com.zalnoza.patients.events.ConfirmedPrivacyEvent;
import com.zalnoza.patients.events.HideProgressEvent;
import com.zalnoza.patients.events.OnboardingAccountConfirmedEvent;
import com.zalnoza.patients.events.OnboardingInsuranceConfirmedEvent;
import com.zalnoza.patients.events.OnboardingPaymentConfirmedEvent;
import com.zalnoza.patients.events.ShowProgressEvent;
import com.zalnoza.patients.fragment.AccountFragmentEdit;
import com.zalnoza.patients.fragment.InsuranceFragmentEdit;
import com.zalnoza.patients.fragment.PaymentFragmentEdit;
import com.zalnoza.patients.fragment.PrivacyFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.helpers.UserHelper;
import com.zalnoza.patients.model.HardwareStatus;
import com.zalnoza.patients.model.Practice;
import com.zalnoza.patients.model.User;
import com.zalnoza.patients.model.UserContainer;
import com.zalnoza.patients.transport.Api;

/**
 * First-time setup: account, insurance, card (when the practice takes cards) and privacy, then
 * the consent for the first appointment and the main screen.
 */
public class OnboardingActivity extends BaseActivity {
    public static final String TAG = OnboardingActivity.class.getSimpleName();

    /**
     * The id is stored under the same key getAppointmentId reads, so a launch that bypasses this
     * method leaves that id null.
     */
    public static void start(Activity activity, String appointmentId) {
        Intent intent = new Intent(activity, OnboardingActivity.class);
        intent.putExtra("extra_appointment_id", appointmentId);
        activity.startActivity(intent);
    }

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.loading_progress)
    public View loadingProgress;

    /**
     * Stays null until the account step confirms; a null practice skips the card step and gives
     * the privacy screen a null name.
     */
    public Practice practice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Runs only on a fresh start: after recreation the fragment manager already holds the
        // current step, and adding the account screen again would stack it over that step.
        if (savedInstanceState == null) {
            showScreenFragment(AccountFragmentEdit.class, AccountFragmentEdit.newArguments(UserHelper.loadUser(this), true),
                    getFragmentContainer(), AccountFragmentEdit.TAG, true, false);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public final String getAppointmentId() {
        return getIntent().getStringExtra("extra_appointment_id");
    }

    public void onEvent(OnboardingAccountConfirmedEvent event) {
        // Overwritten even when the event carries null, unlike in the insurance handler.
        practice = event.getPractice();
        showScreenFragment(InsuranceFragmentEdit.class, InsuranceFragmentEdit.newArguments(true),
                getFragmentContainer(), InsuranceFragmentEdit.TAG, true, true);
    }

    public void onEvent(OnboardingInsuranceConfirmedEvent event) {
        // Keeps the practice from the account step when the insurance step supplies none.
        if (event.getPractice() != null) {
            practice = event.getPractice();
        }
        // For example, a practice with activeMerchant false, or no practice at all, goes straight
        // from insurance to privacy.
        if (practice != null && practice.activeMerchant) {
            showScreenFragment(PaymentFragmentEdit.class, PaymentFragmentEdit.newArguments(true),
                    getFragmentContainer(), PaymentFragmentEdit.TAG, true, true);
        } else {
            showPrivacyFragment();
        }
    }

    public void onEvent(OnboardingPaymentConfirmedEvent event) {
        showPrivacyFragment();
    }

    /**
     * Consents to the appointment, then marks the user's hardware check completed and opens the
     * main screen.
     */
    public void onEvent(ConfirmedPrivacyEvent event) {
        // Hidden again by doFinally, which runs after success, failure or disposal.
        showProgress();
        getCompositeDisposable().add(
                Api.getAppointmentService().consent(PreferenceHelper.getToken(this), getAppointmentId())
                        .toObservable()
                        .flatMap(responseBody -> {
                            // The locally stored user is marked completed and sent whole as the
                            // update body.
                            User user = UserHelper.loadUser(this);
                            user.hardwareStatus = HardwareStatus.completed();
                            return Api.getUserService().updateUser(PreferenceHelper.getToken(this),
                                    PreferenceHelper.getUserId(this), new UserContainer(user));
                        })
                        .subscribeOn(RxSchedulers.network())
                        .observeOn(RxSchedulers.ui())
                        .doFinally(this::hideProgress)
                        .subscribe(userContainer -> {
                            // Stores the user returned by the server so the local copy matches
                            // what was saved.
                            UserHelper.saveUser(this, userContainer.user);
                            MainActivity.start(this, true, getAppointmentId());
                            // Finishing removes onboarding from the back stack, so pressing back
                            // on the main screen does not return here.
                            finish();
                        }, e -> {
                            // On any failure the user stays on the privacy screen and can confirm
                            // again.
                            Log.e(TAG, "finish onboarding:", e);
                            ErrorDialog.newInstance(getString(R.string.screens_request_failed)).show(getSupportFragmentManager(), e);
                        }));
    }

    public final void showPrivacyFragment() {
        // Passes null as the name when no practice is known.
        showScreenFragment(PrivacyFragment.class, PrivacyFragment.newArguments(practice != null ? practice.name : null, true),
                getFragmentContainer(), PrivacyFragment.TAG, true, true);
    }

    /**
     * Lets the step fragments drive the activity's loading overlay through events.
     */
    public void onEvent(ShowProgressEvent e) {
        showProgress();
    }

    public void onEvent(HideProgressEvent e) {
        hideProgress();
    }

    public final void showProgress() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Every step is swapped into this one container.
     */
    public final int getFragmentContainer() {
        return R.id.main_container;
    }
}
