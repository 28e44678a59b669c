/*
 * Sign-in screen. A click first checks the fields locally, then asks the server about the email: a
 * confirmed account goes on to the password login, and any other answer hands the email to
 * StartupActivity.validateEmail. After login the user is saved and sent either to onboarding or to
 * the main screen, and startup is marked finished. Every request error goes through onSignInError,
 * which hides the progress and shows a dialog.
 */
package com.zalnoza.patients.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.dialogs.ErrorDialog;
import com.zalnoza.patients.dialogs.ForgotPasswordDialog;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.helpers.SupportFeature;
import com.zalnoza.patients.helpers.UserHelper;
import com.zalnoza.patients.model.User;
import com.zalnoza.patients.transport.Api;
import com.zalnoza.patients.utils.KeyboardUtils;
import com.zalnoza.patients.validators.EmailValidator;

import retrofit2.HttpException;
import java.net.HttpURLConnection;

/**
 * Signs in with email and password. An email whose account is not confirmed yet is handed to the
 * PIN flow instead.
 */
public class LoginActivity extends BaseActivity {
    public static final String TAG = LoginActivity.class.getSimpleName();

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Filled by ButterKnife.bind in onCreate through LoginActivity_ViewBinding; public because the
     * binding writes them directly.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.login_email)
    public EditText email;
    @BindView(R.id.login_password)
    public EditText password;
    @BindView(R.id.loading_progress)
    public View loadingProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.login_title);
        setSupportActionBar(toolbar);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Signing in is what obtains the token, so the base refresh on resume is skipped here.
     */
    @Override
    public boolean shouldRefreshToken() {
        return false;
    }

    @OnClick(R.id.sign_in)
    public void onSignInClick(View v) {
        // Only the email is trimmed; the password is sent as typed, spaces included.
        String emailValue = email.getText().toString().trim();
        String passwordValue = password.getText().toString();
        if (!EmailValidator.validateEmail(emailValue)) {
            email.setError(getString(R.string.error_invalid_email));
            return;
        }
        if (TextUtils.isEmpty(passwordValue)) {
            password.setError(getString(R.string.error_field_required));
            return;
        }
        // Validation failures return before the progress shows, so only a started request has to
        // hide it later.
        KeyboardUtils.hideKeyboard(this);
        showProgress();
        getCompositeDisposable().add(
                Api.getLoginService().validateEmail(emailValue)
                        .subscribeOn(RxSchedulers.network())
                        .observeOn(RxSchedulers.ui())
                        .subscribe(status -> {
                            // A missing userStatus counts as unconfirmed.
                            if (status.userStatus != null && status.userStatus.isConfirmed) {
                                login(emailValue, passwordValue);
                            } else {
                                hideProgress();
                                StartupActivity.validateEmail(this, emailValue);
                                finish();
                            }
                        }, this::onSignInError));
    }

    /**
     * Prefills the dialog with the trimmed email, which may be empty or invalid, since no
     * validation runs here.
     */
    @OnClick(R.id.forgot_password)
    public void onForgotPasswordClick(View v) {
        ForgotPasswordDialog.newInstance(email.getText().toString().trim()).show(getSupportFragmentManager());
    }

    /**
     * The progress stays up across the email check and this login, and finishLogin or
     * onSignInError hides it.
     */
    public final void login(String emailValue, String passwordValue) {
        getCompositeDisposable().add(
                Api.login(emailValue, passwordValue)
                        .subscribeOn(RxSchedulers.network())
                        .observeOn(RxSchedulers.ui())
                        .subscribe(userContainer -> finishLogin(userContainer.user), this::onSignInError));
    }

    /**
     * Same routing as ValidatePinFragment.finishLogin: onboarding with the first appointment while
     * the hardware status is not completed, otherwise the main screen.
     */
    public final void finishLogin(User user) {
        UserHelper.saveUser(this, user);
        // hardwareStatus must be non-null here; its isCompleted result picks between the two
        // routes.
        if (!user.hardwareStatus.isCompleted()) {
            // The onboarding flag is set before the request, so it stays set even if fetching
            // appointments fails. doFinally then hides the progress after success, error or
            // disposal alike.
            PreferenceHelper.setOnboarding(this, true);
            getCompositeDisposable().add(
                    Api.getAppointmentService()
                            .getUserAppointments(user.authenticationToken, user.id)
                            .subscribeOn(RxSchedulers.network())
                            .observeOn(RxSchedulers.ui())
                            .doFinally(this::hideProgress)
                            .subscribe(appointments -> {
                                // Takes the first appointment of the reply, so the list must hold
                                // at least one.
                                OnboardingActivity.start(this, appointments.appointments.get(0).id);
                                Api.syncPayers(PreferenceHelper.getToken(this));
                                // On both routes startup is marked finished only after the next
                                // screen has been launched.
                                PreferenceHelper.finishStartup(this);
                                finish();
                            }, this::onSignInError));
        } else {
            hideProgress();
            SupportFeature.registerUser(this, user);
            MainActivity.start(this, false, null);
            Api.syncPayers(PreferenceHelper.getToken(this));
            PreferenceHelper.finishStartup(this);
            finish();
        }
    }

    public final void onSignInError(Throwable e) {
        Log.e(TAG, "sign in:", e);
        hideProgress();
        // Only HTTP 401 gets the wrong-credentials message; a network failure or any other code,
        // for example a 500, shows login_failed.
        boolean wrongCredentials = e instanceof HttpException && ((HttpException) e).code() == HttpURLConnection.HTTP_UNAUTHORIZED;
        ErrorDialog.newInstance(getString(wrongCredentials ? R.string.login_wrong_credentials : R.string.login_failed))
                .show(getSupportFragmentManager(), e);
    }

    public final void showProgress() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        loadingProgress.setVisibility(View.GONE);
    }
}
