/*
 * Runs a multi-step appointment request: date, then time, then reason, then a practice if needed,
 * then the send and a success screen. Each step's fragment calls back into this activity, which
 * stores the answer in a field and puts the next fragment in the container. After the reason, the
 * practice list is fetched: a single practice is used directly, otherwise the user picks one. All
 * answers are saved and restored across recreation. Once the request succeeds, back leaves the
 * activity.
 */
package com.zalnoza.patients.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.fragment.request_appointment.AppointmentReasonFragment;
import com.zalnoza.patients.fragment.request_appointment.ChooseAppointmentDateFragment;
import com.zalnoza.patients.fragment.request_appointment.ChooseAppointmentTimeFragment;
import com.zalnoza.patients.fragment.request_appointment.ChoosePracticeFragment;
import com.zalnoza.patients.fragment.request_appointment.RequestAppointmentSuccessFragment;
import com.zalnoza.patients.fragment.request_appointment.TermsAndConditionsFragment;
import com.zalnoza.patients.helpers.AnimationHelper;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.model.Practice;
import com.zalnoza.patients.model.RequestAppointmentBody;
import com.zalnoza.patients.transport.Api;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RequestAppointmentActivity extends BaseActivity implements ChoosePracticeFragment.OnPracticeSelected,
        ChooseAppointmentDateFragment.OnAppointmentDateConfirmed,
        ChooseAppointmentTimeFragment.OnAppointmentTimeConfirmed,
        AppointmentReasonFragment.OnAppointmentReasonCallback {
    /**
     * Used as the log tag and returned from getTag.
     */
    public static final String TAG = RequestAppointmentActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.progress)
    public View progress;
    @BindView(R.id.container)
    public View container;

    /**
     * Set by a single-practice fetch or by the practice callbacks; createAppointmentRequest
     * dereferences it, so it must be non-null before sending.
     */
    public Practice practice;
    /**
     * Passed to the reason and terms fragments; starts as the intent extra and is replaced
     * whenever a practice is selected or confirmed.
     */
    public String practiceNameForRequestAppointment;
    /**
     * Once true, back finishes the activity instead of popping to earlier steps, so the sent
     * request cannot be walked back through.
     */
    public boolean requestCreated = false;

    /**
     * Milliseconds since the epoch, as given to new Date when the body is built.
     */
    public long appointmentDate;
    public String appointmentTime;
    public String appointmentReason;

    /**
     * The extra key must match the one read in onCreate; a null name is allowed and simply leaves
     * the field null.
     */
    public static Intent createIntent(Context context, String practiceName) {
        Intent intent = new Intent(context, RequestAppointmentActivity.class);
        intent.putExtra("extra_practice_name", practiceName);
        return intent;
    }

    public static void start(Context context, String practiceName) {
        context.startActivity(createIntent(context, practiceName));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_appointment);
        ButterKnife.bind(this);

        // Overwritten by the restore branch below when the activity is recreated.
        practiceNameForRequestAppointment = getIntent().getStringExtra("extra_practice_name");
        Log.d(TAG, "onCreate: " + practiceNameForRequestAppointment);
        toolbar.setTitle(R.string.request_appointment);
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar was just given a toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The first step is added without a back-stack entry, so back from here finishes the
        // activity. After a rotation the restored steps and answers stay.
        if (savedInstanceState == null) {
            showFragment(ChooseAppointmentDateFragment.newInstance(), ChooseAppointmentDateFragment.TAG, false);
        } else {
            // Keys must match those written in onSaveInstanceState; fragments are restored by the
            // fragment manager, only the answers are restored here.
            practice = savedInstanceState.getParcelable("practice");
            practiceNameForRequestAppointment = savedInstanceState.getString("practice_name");
            requestCreated = savedInstanceState.getBoolean("request_created");
            appointmentDate = savedInstanceState.getLong("appointment_date");
            appointmentTime = savedInstanceState.getString("appointment_time");
            appointmentReason = savedInstanceState.getString("appointment_reason");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each answer collected so far is written under the key onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putParcelable("practice", practice);
        outState.putString("practice_name", practiceNameForRequestAppointment);
        outState.putBoolean("request_created", requestCreated);
        outState.putLong("appointment_date", appointmentDate);
        outState.putString("appointment_time", appointmentTime);
        outState.putString("appointment_reason", appointmentReason);
    }

    /**
     * Steps shown through this overload go on the back stack, so back returns to the previous
     * step.
     */
    public final void showFragment(Fragment fragment, String tag) {
        showFragment(fragment, tag, true);
    }

    /**
     * replace removes whatever step was in the container; the back-stack entry is named by the
     * tag, and commit applies the change asynchronously.
     */
    public final void showFragment(Fragment fragment, String tag, boolean withBackStack) {
        Log.d(TAG, "showFragment: " + tag);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, tag);
        if (withBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onPracticeSelected(Practice practice) {
        Log.d(TAG, "onPracticeSelected: " + practice);
        this.practice = practice;
        practiceNameForRequestAppointment = practice != null ? practice.name : null;
    }

    @Override
    public void onPracticeConfirmed(Practice practice) {
        Log.d(TAG, "onPracticeConfirmed: " + practice);
        this.practice = practice;
        this.practiceNameForRequestAppointment = practice.name;
        createAppointmentRequest();
    }

    @Override
    public void onDateConfirmed(long appointmentDate) {
        Log.d(TAG, "onDateConfirmed: " + appointmentDate);
        this.appointmentDate = appointmentDate;
        showFragment(ChooseAppointmentTimeFragment.newInstance(appointmentDate), ChooseAppointmentTimeFragment.TAG);
    }

    @Override
    public void onTimeConfirmed(String appointmentTime) {
        Log.d(TAG, "onTimeConfirmed: " + appointmentTime);
        this.appointmentTime = appointmentTime;
        showFragment(AppointmentReasonFragment.newInstance(practiceNameForRequestAppointment), AppointmentReasonFragment.TAG);
    }

    @Override
    public void onCreateAppointmentRequest(String reason) {
        Log.d(TAG, "onCreateAppointmentRequest: " + reason);
        this.appointmentReason = reason;

        getCompositeDisposable().add(Api.getRequestAppointmentService()
                .getPractices(PreferenceHelper.getToken(this))
                .subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .doOnSubscribe(disposable -> showProgress(true))
                .retry(3)
                .subscribe(practicesContainer -> {
                    List<Practice> practices = practicesContainer.getPractices();
                    Log.d(TAG, "onCreateAppointmentRequest: practices: " + practices.size());
                    // Exactly one practice is used without asking; progress is left showing
                    // because createAppointmentRequest hides it. An empty list, or two or more,
                    // opens the chooser, which goes on the back stack.
                    if (practices.size() == 1) {
                        this.practice = practices.get(0);
                        createAppointmentRequest();
                    } else {
                        showFragment(ChoosePracticeFragment.newInstance(), ChoosePracticeFragment.TAG);
                        showProgress(false);
                    }
                }, e -> {
                    // Reached only after all retries fail; the user stays on the reason step and
                    // can try again.
                    showProgress(false);
                    Log.e(TAG, "request appointment error");
                    showRequestAppointmentError();
                }));
    }

    /**
     * Needs practice, appointmentDate, appointmentTime and appointmentReason set by the earlier
     * steps. The date is sent as a four-digit year, two-digit month and two-digit day separated by
     * dashes, in the device time zone.
     */
    public final void createAppointmentRequest() {
        Log.d(TAG, "createAppointmentRequest: ");
        // Locale.US keeps the date digits ASCII whatever the device locale. Time and reason are
        // sent as received from their fragments. The request is sent again only when no connection
        // was made, so the server cannot have stored it.
        getCompositeDisposable().add(Api.getRequestAppointmentService()
                .requestAppointment(
                        PreferenceHelper.getToken(this),
                        new RequestAppointmentBody(
                                practice.id,
                                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(appointmentDate)),
                                appointmentTime,
                                appointmentReason))
                .subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .doOnSubscribe(disposable -> showProgress(true))
                .retry(3, e -> e instanceof ConnectException)
                .subscribe(body -> {
                            Log.e(TAG, "request appointment success");
                            // Set before the success fragment is shown, so back from that screen
                            // finishes rather than popping.
                            requestCreated = true;
                            showFragment(RequestAppointmentSuccessFragment.newInstance(practice.name), RequestAppointmentSuccessFragment.TAG);
                            showProgress(false);
                        },
                        e -> {
                            // Any other failure, or a fourth connection failure, ends here with
                            // the answers kept for another try.
                            showProgress(false);
                            Log.e(TAG, "request appointment error");
                            showRequestAppointmentError();
                        }));
    }

    /**
     * The dialog only dismisses; no step changes, so the user can send again from where they are.
     */
    public final void showRequestAppointmentError() {
        Log.d(TAG, "showRequestAppointmentError: ");
        new AlertDialog.Builder(this)
                .setTitle(R.string.sending_unsuccessful)
                .setMessage(R.string.sending_unsuccessful_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onTermsAndConditions() {
        Log.d(TAG, "onCreateAppointmentRequest: " + practiceNameForRequestAppointment);
        showFragment(TermsAndConditionsFragment.newInstance(practiceNameForRequestAppointment), TermsAndConditionsFragment.TAG);
    }

    @Override
    public void onBackPressed() {
        if (requestCreated) {
            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }

    /**
     * Cross-fades between the step container and the progress view; true shows progress.
     */
    public final void showProgress(boolean visible) {
        AnimationHelper.applyCrossFade(container, progress, visible);
    }
}
