/*
 * Error screen in the PIN request flow, worded from the mode returned by getCurrentMode. It names
 * the phone number or email address that failed and offers the other one. The action button posts
 * a RequestPinEvent on the EventBus carrying the opposite mode, and the help link opens support
 * chat. onCreateView binds the views before bindFragment fills them, so the text helpers must not
 * touch views any earlier.
 */
package com.zalnoza.patients.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.events.RequestPinEvent;
import com.zalnoza.patients.helpers.SupportFeature;

import de.greenrobot.event.EventBus;

public class RequestPinErrorFragment extends PinFragmentBase {
    public static final String TAG = RequestPinErrorFragment.class.getSimpleName();

    @BindView(R.id.error)
    public TextView error;
    @BindView(R.id.message)
    public TextView message;
    @BindView(R.id.action)
    public Button action;
    @BindView(R.id.help)
    public TextView help;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_request_pin_error, container, false);
        ButterKnife.bind(this,v);
        // bindFragment writes into the fields that ButterKnife.bind has just filled. Calling it
        // before the bind would dereference null views.
        bindFragment(getCurrentMode());
        return v;
    }

    @OnClick(R.id.action)
    public void onActionClick(View v){
        // Posts the opposite mode. For example, current MODE_PHONE_INPUT (0) posts a
        // RequestPinEvent with MODE_EMAIL_INPUT (1). Whichever subscriber receives the event
        // decides how the screen changes.
        EventBus.getDefault().post(new RequestPinEvent(getActionMode(getCurrentMode())));
    }

    @OnClick(R.id.help)
    public void onNeedHelpClick(View v){
        SupportFeature.showChat(requireContext());
    }

    public final void bindFragment(int currentMode) {
        error.setText(getError(currentMode));
        message.setText(getErrorMessage(currentMode));
        action.setText(getAction(currentMode));
    }

    public final String getError(int currentMode) {
        switch (currentMode) {
            // Any value other than MODE_EMAIL_INPUT falls through to the phone wording, so an
            // unknown mode reads as phone.
            default:
            case RequestPinFragment.MODE_PHONE_INPUT:
                return getString(R.string.request_pin_error_format, getString(R.string.request_pin_phone_number));
            case RequestPinFragment.MODE_EMAIL_INPUT:
                return getString(R.string.request_pin_error_format, getString(R.string.request_pin_email_address));
        }
    }

    public final String getErrorMessage(int currentMode) {
        switch (currentMode) {
            // The message names the other channel and matches the action button, which switches to
            // that channel. In phone mode it mentions the email address, and in email mode the
            // phone number.
            default:
            case RequestPinFragment.MODE_PHONE_INPUT:
                return getString(R.string.request_pin_error_message_format, getString(R.string.request_pin_email_address));
            case RequestPinFragment.MODE_EMAIL_INPUT:
                return getString(R.string.request_pin_error_message_format, getString(R.string.request_pin_phone_number));
        }
    }

    public final String getAction(int currentMode) {
        switch (currentMode) {
            // The button label names the mode that getActionMode switches to. For example, phone
            // mode shows the lookup-via-email text.
            default:
            case RequestPinFragment.MODE_PHONE_INPUT:
                return getString(R.string.lookup_via_email);
            case RequestPinFragment.MODE_EMAIL_INPUT:
                return getString(R.string.lookup_via_phone);
        }
    }

    public final int getActionMode(int currentMode) {
        switch (currentMode) {
            // Flips between the two modes. Unknown values count as phone and therefore map to
            // email, which keeps this consistent with the text helpers above.
            default:
            case RequestPinFragment.MODE_PHONE_INPUT:
                return RequestPinFragment.MODE_EMAIL_INPUT;
            case RequestPinFragment.MODE_EMAIL_INPUT:
                return RequestPinFragment.MODE_PHONE_INPUT;
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_authentication_error_no_account_found);
    }
}
