/*
 * Screen where the user enters a phone number or email address to request a PIN. onCreate reads
 * the mode and an optional prefilled value from the arguments. onCreateView binds the views, sets
 * up the switchers and listeners, then calls bindData to configure the input for the mode.
 * Submitting checks email input, strips separators from phone input and posts a PinRequestedEvent
 * on the EventBus. The toggle view flips the mode and rebinds the field, and a prefilled value is
 * submitted once, automatically.
 */
package com.zalnoza.patients.fragment;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capital_health.patients.R;
import com.zalnoza.patients.activity.LoginActivity;
import com.zalnoza.patients.events.PinRequestedEvent;
import com.zalnoza.patients.helpers.SupportFeature;
import com.zalnoza.patients.utils.KeyboardUtils;
import com.zalnoza.patients.validators.EmailValidator;
import com.zalnoza.patients.validators.InputMask;
import com.zalnoza.patients.validators.PhoneLengthInputFilter;

import de.greenrobot.event.EventBus;

public class RequestPinFragment extends PinFragmentBase {
    public static final String TAG = RequestPinFragment.class.getSimpleName();

    /**
     * Mode values that the other PIN screens switch on. They are also carried by
     * PinRequestedEvent.
     */
    public static final int MODE_PHONE_INPUT = 0;
    public static final int MODE_EMAIL_INPUT = 1;

    @BindView(R.id.switcher_label)
    public TextSwitcher switcherLabel;
    @BindView(R.id.switcher_lookup_mode)
    public TextSwitcher switcherLookupMode;
    @BindView(R.id.input_field)
    public EditText inputField;
    @BindView(R.id.btn_continue)
    public TextView submit;
    @BindView(R.id.toogle_lookup_mode)
    public View toogleLookupMode;

    /**
     * Starts as phone, is replaced in onCreate with the mode from the arguments, and is flipped by
     * toggleLookupMode.
     */
    public int mode = MODE_PHONE_INPUT;
    /**
     * Phone formatting mask. Only bindData attaches it, in phone mode, and removes it, in email
     * mode.
     */
    public TextWatcher watcher;

    /**
     * Set from the arguments in onCreate and cleared after its single automatic submit.
     */
    public String prefillValue;

    /**
     * Each factory builds one child view for its TextSwitcher from the given layout. setFactory
     * invokes them in onCreateView.
     */
    public ViewSwitcher.ViewFactory labelFactory = () -> LayoutInflater.from(getContext()).inflate(R.layout.include_request_pin_label, (ViewGroup) getView());
    public ViewSwitcher.ViewFactory lookupModeFactory = () -> LayoutInflater.from(getContext()).inflate(R.layout.include_request_pin_lookup, (ViewGroup) getView());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getCurrentMode();
        prefillValue = getArgValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_request_pin, container, false);
        ButterKnife.bind(this, v);
        // Without this call, onCreateOptionsMenu is not called and the sign-in item does not
        // appear.
        setHasOptionsMenu(true);
        // Submit starts disabled at 0.8 alpha. The text listener below enables it once the field
        // holds any text.
        submit.setEnabled(false);
        submit.setAlpha(0.8f);

        // Any keyboard action submits while the button is enabled, so the IME key goes through the
        // same validation as the button.
        inputField.setOnEditorActionListener((textView, actionId, event) -> {
            if (submit.isEnabled()) {
                submit.performClick();
            }
            return true;
        });

        // Created here, but attached to the field only by bindData when the mode is phone.
        watcher = new InputMask(inputField);
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit clears a shown error and updates submit. Empty text disables and dims
                // it, while a single character enables it at full alpha.
                inputField.setError(null);
                submit.setEnabled(s.length() > 0);
                submit.setAlpha(s.length() > 0 ? 1f : 0.8f);
            }
        });

        // The factories must be set before bindData calls setText on the switchers.
        switcherLabel.setFactory(labelFactory);
        switcherLookupMode.setFactory(lookupModeFactory);
        switcherLabel.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top));
        switcherLabel.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom));
        switcherLookupMode.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        switcherLookupMode.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));

        submit.setOnClickListener((view) -> {
            // Only email input is checked here. Phone input is shaped instead by the mask and the
            // PhoneLengthInputFilter that bindData installs.
            if (mode == MODE_EMAIL_INPUT && !EmailValidator.validateEmail(inputField.getText().toString())) {
                inputField.setError(getString(R.string.error_invalid_email));
            } else {
                // These steps run only for input that passed the check; invalid email only shows
                // the field error.
                SupportFeature.resetUserIdentity(requireContext());
                KeyboardUtils.hideKeyboard(inputField);
                // Phone input is sent without separators, so "(555) 010-0000" becomes
                // "5550100000". Email is sent exactly as typed.
                EventBus.getDefault().post(new PinRequestedEvent(mode, mode == MODE_PHONE_INPUT ? PhoneNumberUtils.stripSeparators(inputField.getText().toString()) : inputField.getText().toString()));
            }
        });

        toogleLookupMode.setOnClickListener((view) -> toggleLookupMode());

        // bindData clears the field, so it has to run before the prefilled text is set.
        bindData(mode);
        if(!TextUtils.isEmpty(prefillValue)){
            inputField.setText(prefillValue);
            // A prefilled value is submitted right away, and only once. Clearing prefillValue
            // stops a recreated view from submitting again.
            submit.performClick();
            prefillValue = null;
        }

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_startup, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sign-in item opens LoginActivity and returns true. Other items go to the base class.
        switch (item.getItemId()) {
            case R.id.menu_sign_in:
                LoginActivity.start(getActivity());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_authentication);
    }

    /**
     * Flips between the two modes. An unknown mode is left unchanged but still rebound, which
     * leaves the field with TYPE_NULL input.
     */
    public final void toggleLookupMode() {
        switch (mode) {
            case MODE_PHONE_INPUT:
                mode = MODE_EMAIL_INPUT;
                break;
            case MODE_EMAIL_INPUT:
                mode = MODE_PHONE_INPUT;
                break;
        }
        bindData(mode);
    }

    public final void bindData(int mode) {
        switcherLabel.setText(getLabelText(mode));
        switcherLookupMode.setText(getLookupText(mode));
        // Clearing the text fires afterTextChanged, which disables submit. This means a mode
        // switch always starts with an empty, disabled form.
        inputField.setText(null);
        // The input type is reset first and then set per mode. An unknown mode skips the switch
        // and keeps TYPE_NULL.
        inputField.setInputType(InputType.TYPE_NULL);
        switch (mode) {
            case MODE_EMAIL_INPUT:
                // Email mode drops the mask and every input filter, so the address is typed
                // freely.
                inputField.removeTextChangedListener(watcher);
                inputField.setHint(R.string.startup_email_hint);
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                inputField.setFilters(new InputFilter[]{});
                break;
            case MODE_PHONE_INPUT:
                // Phone mode re-attaches the mask and limits the length with
                // PhoneLengthInputFilter.
                inputField.addTextChangedListener(watcher);
                inputField.setHint(R.string.startup_phone_hint);
                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                inputField.setFilters(new InputFilter[]{new PhoneLengthInputFilter()});
                break;
        }
    }

    public final String getLabelText(int mode) {
        switch (mode) {
            // Any mode other than email falls through to the phone label.
            default:
            case MODE_PHONE_INPUT:
                return getString(R.string.request_pin_via_phone);
            case MODE_EMAIL_INPUT:
                return getString(R.string.request_pin_via_email);
        }
    }

    public final String getLookupText(int mode) {
        switch (mode) {
            // The lookup text names the other mode, which is the one the toggle switches to.
            default:
            case MODE_PHONE_INPUT:
                return getString(R.string.lookup_via_email);
            case MODE_EMAIL_INPUT:
                return getString(R.string.lookup_via_phone);
        }
    }

}
