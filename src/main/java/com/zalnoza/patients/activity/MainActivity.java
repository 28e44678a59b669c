/*
 * Hosts the appointments list and drives the flows its fragments start by posting EventBus events.
 * A PrepareAppointmentEvent begins a chain of check screens: account, insurance, payment only for
 * a practice with an active merchant, then privacy. Each confirm event opens the next screen, and
 * the last one stores consent and shows a start dialog. Confirming the start opens the video visit
 * behind a waiting dialog, and the completed appointment is kept so the survey opens when the
 * visit activity returns. Edit events open edit screens over the current one, and progress events
 * toggle a shared spinner.
 */
package com.zalnoza.patients.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.dialogs.AppointmentStartDialog;
import com.zalnoza.patients.dialogs.AppointmentWaitingDialog;
import com.zalnoza.patients.dialogs.CompleteOnboardingDialog;
import com.zalnoza.patients.dialogs.ErrorDialog;
import com.zalnoza.patients.dialogs.WifiSettingsDialog;
import com.zalnoza.patients.events.AppointmentCompletedEvent;
import com.zalnoza.patients.events.AppointmentStartedEvent;
import com.zalnoza.patients.events.ChangePasswordEvent;
import com.zalnoza.patients.events.ConfirmedAccountEvent;
import com.zalnoza.patients.events.ConfirmedInsuranceEvent;
import com.zalnoza.patients.events.ConfirmedPaymentEvent;
import com.zalnoza.patients.events.ConfirmedPrivacyEvent;
import com.zalnoza.patients.events.EditInsurancePolicyEvent;
import com.zalnoza.patients.events.EditPaymentEvent;
import com.zalnoza.patients.events.EditUserEvent;
import com.zalnoza.patients.events.HideProgressEvent;
import com.zalnoza.patients.events.PrepareAppointmentEvent;
import com.zalnoza.patients.events.ShowProgressEvent;
import com.zalnoza.patients.events.StartAppointmentConfirmedEvent;
import com.zalnoza.patients.events.UserUpdatedEvent;
import com.zalnoza.patients.fragment.AccountFragmentEdit;
import com.zalnoza.patients.fragment.AccountFragmentView;
import com.zalnoza.patients.fragment.AppointmentsFragment;
import com.zalnoza.patients.fragment.ChangePasswordFragment;
import com.zalnoza.patients.fragment.InsuranceFragmentEdit;
import com.zalnoza.patients.fragment.InsuranceFragmentView;
import com.zalnoza.patients.fragment.PatientSurveyFragment;
import com.zalnoza.patients.fragment.PaymentFragmentEdit;
import com.zalnoza.patients.fragment.PaymentFragmentView;
import com.zalnoza.patients.fragment.PrivacyFragment;
import com.zalnoza.patients.fragment.base.BaseConfirmationFragment;
import com.zalnoza.patients.fragment.base.BaseFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.helpers.UserHelper;
import com.zalnoza.patients.model.Appointment;
import com.zalnoza.patients.model.Practice;
import com.zalnoza.patients.transport.Api;

/**
 * The appointments list. It runs the pre-visit check and the edit screens its fragments ask for,
 * and the video visit with its survey.
 */
public class MainActivity extends BaseActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The request code TwilioConferenceActivity.start uses.
     */
    public static final int REQUEST_CODE_CONFERENCE = 10101;

    /**
     * Both extras are read only in a fresh onCreate: true shows the onboarding-complete dialog,
     * and a non-null id loads that appointment.
     */
    public static void start(Activity activity, boolean onboardingCompleted, String appointmentId) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("extra_onboarding_completed", onboardingCompleted);
        intent.putExtra("extra_appointment_id", appointmentId);
        activity.startActivity(intent);
    }

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.loading_progress)
    public View loadingProgress;

    /**
     * The appointment whose pre-visit check is running, and the practice its insurance screen
     * confirmed.
     */
    public Appointment preparedAppointment;
    public Practice practice;
    /**
     * Set by startAppointment and cleared when the visit returns or the video-session request
     * fails; AppointmentStartedEvent updates it only while it is added.
     */
    public AppointmentWaitingDialog waitingDialog;
    /**
     * Set when the visit completes; the survey opens once the visit screen returns.
     */
    public Appointment completedAppointment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // Registered once here; it updates Up and the title on every push and pop, including those
        // made by showScreenFragment.
        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);

        // Only on a fresh start; after recreation the fragment manager restores the list and the
        // intent extras are not acted on again.
        if (savedInstanceState == null) {
            // Replaced in and kept off the back stack, so the list is the root that popBackStack
            // never removes.
            showScreenFragment(AppointmentsFragment.class, null, getFragmentContainer(), AppointmentsFragment.TAG, true, false);
            if (getIntent().getBooleanExtra("extra_onboarding_completed", false)) {
                CompleteOnboardingDialog.newInstance().show(getSupportFragmentManager());
            }
            String appointmentId = getIntent().getStringExtra("extra_appointment_id");
            if (appointmentId != null) {
                loadAppointment(appointmentId);
            }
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow pops one back-stack entry, and it only shows while there is one.
        if (item.getItemId() == android.R.id.home) {
            popFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Up shows while something is on the back stack. A screen left under an edit screen gets
     * its title back when that one closes.
     */
    public final void onBackStackChanged() {
        // Runs after each change, so the count is the new depth: one edit screen over the list
        // gives 1 and shows Up.
        getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
        Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainer());
        // A fragment that is not a BaseFragment, or whose title is null, leaves the current title
        // as it is.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).getTitle() != null) {
            toolbar.setTitle(((BaseFragment) fragment).getTitle());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the visit screen before AppointmentCompletedEvent is ignored, so an
        // unfinished visit opens no survey.
        if (requestCode == REQUEST_CODE_CONFERENCE && completedAppointment != null) {
            if (waitingDialog != null) {
                // dismissAllowingStateLoss does not throw if the state is already saved, which can
                // still be so when onActivityResult runs before onResume.
                waitingDialog.dismissAllowingStateLoss();
                waitingDialog = null;
            }
            // The survey goes on the back stack, so back returns to the screen it replaced.
            showScreenFragment(PatientSurveyFragment.class, PatientSurveyFragment.buildArguments(completedAppointment),
                    getFragmentContainer(), PatientSurveyFragment.TAG, true, true);
            // Cleared so that a later result with this request code does not open the survey
            // again.
            completedAppointment = null;
        }
    }

    /**
     * Opens the start dialog of the appointment onboarding was done for, when it is active.
     */
    public final void loadAppointment(String appointmentId) {
        // doFinally hides the progress after success or error alike.
        showProgress();
        getCompositeDisposable().add(
                Api.getAppointmentService()
                        .getAppointment(PreferenceHelper.getToken(this), PreferenceHelper.getUserId(this), appointmentId)
                        .subscribeOn(RxSchedulers.network())
                        .observeOn(RxSchedulers.ui())
                        .doFinally(this::hideProgress)
                        .subscribe(appointmentContainer -> {
                            // A missing or inactive appointment shows nothing, and a failed
                            // request is only logged.
                            if (appointmentContainer.appointment != null && appointmentContainer.appointment.isActive()) {
                                AppointmentStartDialog.newInstance(appointmentContainer.appointment).show(getSupportFragmentManager());
                            }
                        }, e -> Log.e(TAG, "load appointment:", e)));
    }

    /**
     * A step of the pre-visit check: its confirm button shows, and back returns to the step before.
     */
    public final void showCheckFragment(Class<? extends Fragment> fragmentClass, String tag) {
        // Each step replaces the one before and pushes a back-stack entry, so
        // ConfirmedPrivacyEvent can later pop them all at once.
        showScreenFragment(fragmentClass, BaseConfirmationFragment.buildArguments(true), getFragmentContainer(), tag, true, true);
    }

    /**
     * Edit screens go on top of the screen that opened them, which is only hidden: it keeps its
     * view and its EventBus registration, so it shows the update posted on save.
     */
    public final void showEditFragment(Class<? extends Fragment> fragmentClass, Bundle args, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentById(getFragmentContainer());
        Fragment fragment = fragmentManager.getFragmentFactory().instantiate(getClassLoader(), fragmentClass.getName());
        fragment.setArguments(args);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With an empty container the edit screen is simply added.
        if (current != null) {
            transaction.hide(current);
        }
        // The entry records both the hide and the add, so popping it removes the edit screen and
        // shows the hidden one again.
        transaction.add(getFragmentContainer(), fragment, tag).addToBackStack(tag).commit();
    }

    public final void showPrivacyFragment() {
        // With a null practice, for example after an insurance confirm that carried none, a null
        // name is passed.
        showScreenFragment(PrivacyFragment.class, PrivacyFragment.newArguments(practice != null ? practice.name : null),
                getFragmentContainer(), PrivacyFragment.TAG, true, true);
    }

    public void onEvent(PrepareAppointmentEvent event) {
        // Kept for ConfirmedPrivacyEvent, which reads it when it stores the consent.
        preparedAppointment = event.getAppointment();
        showCheckFragment(AccountFragmentView.class, AccountFragmentView.TAG);
    }

    public void onEvent(ConfirmedAccountEvent event) {
        showCheckFragment(InsuranceFragmentView.class, InsuranceFragmentView.TAG);
    }

    public void onEvent(ConfirmedInsuranceEvent event) {
        practice = event.getPractice();
        // Payment is asked for only when the practice exists and has an active merchant; otherwise
        // privacy follows insurance directly.
        if (practice != null && practice.activeMerchant) {
            showCheckFragment(PaymentFragmentView.class, PaymentFragmentView.TAG);
        } else {
            showPrivacyFragment();
        }
    }

    public void onEvent(ConfirmedPaymentEvent event) {
        showPrivacyFragment();
    }

    /**
     * Stores the consent, then closes the check screens and asks to start the visit.
     */
    public void onEvent(ConfirmedPrivacyEvent event) {
        // Copied to a local so the reply shows the appointment the consent was sent for, even if a
        // new PrepareAppointmentEvent replaces the field in the meantime.
        final Appointment appointment = preparedAppointment;
        showProgress();
        getCompositeDisposable().add(
                Api.getAppointmentService().consent(PreferenceHelper.getToken(this), appointment.id)
                        .subscribeOn(RxSchedulers.network())
                        .observeOn(RxSchedulers.ui())
                        .doFinally(this::hideProgress)
                        .subscribe(responseBody -> {
                            // Pops every back-stack entry, leaving only the list, which was added
                            // without one.
                            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            AppointmentStartDialog.newInstance(appointment).show(getSupportFragmentManager());
                        }, this::showRequestError));
    }

    public void onEvent(EditUserEvent event) {
        // Edit events go through showEditFragment and open over the current screen, while check
        // steps replace it.
        showEditFragment(AccountFragmentEdit.class, AccountFragmentEdit.newArguments(event.getUser()), AccountFragmentEdit.TAG);
    }

    /**
     * The edited user is kept, so screens opened later show it.
     */
    public void onEvent(UserUpdatedEvent event) {
        UserHelper.saveUser(this, event.getUser());
    }

    public void onEvent(ChangePasswordEvent event) {
        showEditFragment(ChangePasswordFragment.class, null, ChangePasswordFragment.TAG);
    }

    public void onEvent(EditInsurancePolicyEvent event) {
        showEditFragment(InsuranceFragmentEdit.class,
                InsuranceFragmentEdit.newArguments(event.getInsurancePolicy(), event.getPractice()), InsuranceFragmentEdit.TAG);
    }

    public void onEvent(EditPaymentEvent event) {
        showEditFragment(PaymentFragmentEdit.class, PaymentFragmentEdit.newArguments(event.getCreditCard()), PaymentFragmentEdit.TAG);
    }

    /**
     * Off Wi-Fi, asks for it first and starts once the prompt closes.
     */
    public void onEvent(StartAppointmentConfirmedEvent event) {
        if (!WifiSettingsDialog.isWifiConnected(this)) {
            WifiSettingsDialog dialog = WifiSettingsDialog.newInstance();
            // The visit starts on dismiss whether or not the user turned Wi-Fi on.
            dialog.setOnDismissListener(() -> startAppointment(event.getAppointment()));
            dialog.show(getSupportFragmentManager());
            return;
        }
        startAppointment(event.getAppointment());
    }

    /**
     * Marks the appointment in progress, shows the waiting dialog and opens the visit screen with
     * its video session.
     */
    private void startAppointment(Appointment appointment) {
        // Marked in progress before the video session is requested, so it stays marked even if
        // that request fails.
        PreferenceHelper.setAppointmentInProgress(this, appointment.id);
        waitingDialog = AppointmentWaitingDialog.newInstance(appointment);
        waitingDialog.show(getSupportFragmentManager());
        // On success the waiting dialog stays up; onActivityResult dismisses it once the visit
        // screen returns with a completed appointment.
        getCompositeDisposable().add(
                Api.getAppointmentService()
                        .getVideoSession(PreferenceHelper.getToken(this), PreferenceHelper.getUserId(this), appointment.id)
                        .subscribeOn(RxSchedulers.network())
                        .observeOn(RxSchedulers.ui())
                        .subscribe(videoSessionContainer -> TwilioConferenceActivity.start(this, videoSessionContainer.videoSession, appointment),
                                e -> {
                                    // Closed here because no visit screen will return to
                                    // onActivityResult to close it.
                                    waitingDialog.dismissAllowingStateLoss();
                                    waitingDialog = null;
                                    showRequestError(e);
                                }));
    }

    public void onEvent(AppointmentStartedEvent event) {
        // isAdded skips a dialog that is not attached to the fragment manager at the moment.
        if (waitingDialog != null && waitingDialog.isAdded()) {
            waitingDialog.setStarted();
        }
    }

    public void onEvent(AppointmentCompletedEvent event) {
        // Only recorded here; the survey waits for onActivityResult, because this event can arrive
        // while the visit screen is still in front.
        completedAppointment = event.getAppointment();
    }

    /**
     * Lets fragments toggle this activity's shared progress view without holding a reference to
     * it.
     */
    public void onEvent(ShowProgressEvent e) {
        showProgress();
    }

    public void onEvent(HideProgressEvent e) {
        hideProgress();
    }

    /**
     * Used for failed consent and video-session requests; the throwable goes to the dialog along
     * with the generic message.
     */
    public final void showRequestError(Throwable e) {
        Log.e(TAG, "request:", e);
        ErrorDialog.newInstance(getString(R.string.screens_request_failed)).show(getSupportFragmentManager(), e);
    }

    public final void showProgress() {
        // One view shared by the requests here and by the progress events, so a hide from either
        // source ends any progress shown.
        loadingProgress.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * The container that showScreenFragment calls, showEditFragment and onBackStackChanged all
     * use.
     */
    public final int getFragmentContainer() {
        return R.id.main_container;
    }
}
