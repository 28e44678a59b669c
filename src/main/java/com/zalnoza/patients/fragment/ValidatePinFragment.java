/*
 * Screen where the user enters the PIN sent to the phone or email chosen earlier. The mode and the
 * address come from arguments made by buildArguments. Validating requires a complete PinView,
 * shows progress and calls Api.validatePin off the UI thread. On success, finishLogin saves the
 * user and either loads appointments to start onboarding or opens MainActivity, then finishes the
 * activity. A failure shows the shaking error, which any PIN change hides, and resend requests a
 * new PIN for the same mode and value.
 */
package com.zalnoza.patients.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.dialogs.ErrorDialog;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.activity.MainActivity;
import com.zalnoza.patients.activity.OnboardingActivity;
import com.zalnoza.patients.events.HideProgressEvent;
import com.zalnoza.patients.events.ShowProgressEvent;
import com.zalnoza.patients.helpers.AnimationHelper;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.helpers.SupportFeature;
import com.zalnoza.patients.helpers.UserHelper;
import com.zalnoza.patients.model.User;
import com.zalnoza.patients.pinview.PinView;
import com.zalnoza.patients.transport.Api;
import com.zalnoza.patients.utils.KeyboardUtils;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import de.greenrobot.event.EventBus;

public class ValidatePinFragment extends PinFragmentBase {
    public static final String TAG = ValidatePinFragment.class.getSimpleName();

    @BindView(R.id.pinView)
    public PinView pinView;
    @BindView(R.id.validate_pin)
    public Button validatePin;
    @BindView(R.id.error)
    public View errorMessage;

    /**
     * Adds the entered phone number or email address under "arg_mode_value" to the base arguments.
     * getModeValue reads the same key back.
     */
    public static Bundle buildArguments(int currentMode, String value) {
        Bundle args = PinFragmentBase.buildArguments(currentMode);
        args.putString("arg_mode_value", value);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_validate_pin, container, false);
        ButterKnife.bind(this, v);
        // The button is dimmed until the PIN is complete but stays clickable. Pressing it with an
        // incomplete PIN shows the error instead of calling the server.
        validatePin.setAlpha(0.8f);

        pinView.setOnCompleteListener((completed, pin) -> {
            validatePin.setAlpha(completed ? 1f : .8f);
        });

        // Any edit to the PIN hides an error that is showing.
        pinView.setOnChangeListener(this::hideErrorMessage);
        return v;
    }

    @OnClick(R.id.validate_pin)
    public void onValidatePinClick(View v) {
        Log.d(TAG, "validate: " + getCurrentMode() + ":" + getModeValue());
        KeyboardUtils.hideKeyboard(getActivity());
        if (!pinView.isCompleted()) {
            showErrorMessage();
        } else {
            hideErrorMessage();

            // Progress is shown before the request. doFinally calls hideProgress after success,
            // failure or dispose. The callbacks also post HideProgressEvent, except when
            // onboarding starts, where finishLogin posts it once appointments load.
            EventBus.getDefault().post(new ShowProgressEvent());
            getCompositeDisposable()
                    .add(Api.validatePin(getCurrentMode(), getModeValue(), pinView.getPinResults())
                            .subscribeOn(RxSchedulers.network())
                            .observeOn(RxSchedulers.ui())
                            .doFinally(this::hideProgress)
                            .subscribe(userContainer -> {
                                Log.d(TAG, "success");
                                // Onboarding is needed when the user's hardware status is not
                                // completed. In that case progress stays visible here.
                                boolean needShowOnboarding = !userContainer.user.hardwareStatus.isCompleted();
                                finishLogin(userContainer.user, needShowOnboarding);
                                if(!needShowOnboarding) {
                                    EventBus.getDefault().post(new HideProgressEvent());
                                }
                            }, e -> {
                                Log.e(TAG, "request pin:", e);
                                EventBus.getDefault().post(new HideProgressEvent());
                                showErrorMessage();
                            }));
        }
    }

    public final String getModeValue() {
        // Requires arguments made by buildArguments. With no arguments, getArguments() returns
        // null and this throws.
        return getArguments().getString("arg_mode_value");
    }

    @OnClick(R.id.resend)
    public void onResendClick(View v) {
        // retry(3) sends the request up to three more times, then the failure is shown. The request
        // ends with this screen.
        getCompositeDisposable().add(Api.requestPin(getCurrentMode(), getModeValue())
           .subscribeOn(RxSchedulers.network())
           .observeOn(RxSchedulers.ui())
           .retry(3)
           .subscribe(success -> {
                       Toast.makeText(getContext(), "Pin was resent.", Toast.LENGTH_SHORT).show();
                    },
                    e -> {
                       Log.e(TAG, "error requestPin:", e);
                       Toast.makeText(getContext(), R.string.screens_request_failed, Toast.LENGTH_SHORT).show();
                    }));
        }

    public void showErrorMessage() {
        // The shake is posted to run 400 ms later, while the message appears at once inside an
        // animated transition of the root view.
        pinView.postDelayed(() -> AnimationHelper.applyShakeAnimation(pinView), 400L);
        // getView is null before the view exists and after it is destroyed, so the transition is
        // skipped then.
        if (getView() != null) {
            TransitionManager.beginDelayedTransition((ViewGroup) getView());
        }
        errorMessage.setVisibility(View.VISIBLE);
    }

    public void hideErrorMessage() {
        if (getView() != null) {
            TransitionManager.beginDelayedTransition((ViewGroup) getView());
        }
        // Only a visible message is hidden. Each PIN edit calls this method, but once the message
        // is gone it changes only the transition.
        if (errorMessage.getVisibility() == View.VISIBLE) {
            errorMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_authentication);
    }

    public final void finishLogin(User user, boolean needShowOnboarding) {
        // The analytics identity falls back to the device serial when the user id is empty. Name
        // and email fall back to fixed text when empty, and otherwise the name joins first and
        // last name with a space.
        Analytics.with(getContext())
                .identify(TextUtils.isEmpty(user.id) ? Build.SERIAL : user.id,
                          new Traits()
                              .putName(TextUtils.isEmpty(user.firstName) ? "John Dou" : String.format("%s %s", user.firstName, user.lastName))
                              .putEmail(TextUtils.isEmpty(user.email) ? "blah" : user.email),
                          null);
        // The user is saved before either branch starts the next activity.
        UserHelper.saveUser(getContext(), user);
        if(needShowOnboarding) {
            // The onboarding flag is set before appointments load, so it stays set even when that
            // request fails.
            PreferenceHelper.setOnboarding(getContext(), true);
            Api.getAppointmentService()
               .getUserAppointments(user.authenticationToken, user.id)
               .subscribeOn(RxSchedulers.network())
               .observeOn(RxSchedulers.ui())
               .compose(bindToLifecycle())
               .subscribe(appointments -> {
                           // Onboarding opens with the id of the first appointment in the list.
                           OnboardingActivity.start(getActivity(), appointments.appointments.get(0).id);
                           EventBus.getDefault().post(new HideProgressEvent());
                           // The payer sync, finishStartup and finish run only after onboarding
                           // has started. The other branch ends with the same three steps.
                           Api.syncPayers(PreferenceHelper.getToken(getContext()));
                           PreferenceHelper.finishStartup(getContext());
                           getActivity().finish();
                       },
                       e -> {
                           // On failure, no appointment included, the user stays on this screen
                           // with the progress hidden and is told, as LoginActivity does.
                           EventBus.getDefault().post(new HideProgressEvent());
                           ErrorDialog.newInstance(getString(R.string.login_failed)).show(getChildFragmentManager(), e);
                       });
        } else {
            // Without onboarding, the user is registered for support and MainActivity opens at
            // once. Progress was already hidden by the caller.
            SupportFeature.registerUser(requireContext(), user);
            MainActivity.start(getActivity(), false, null);
            Api.syncPayers(PreferenceHelper.getToken(getContext()));
            PreferenceHelper.finishStartup(getContext());
            getActivity().finish();
        }
    }
}
