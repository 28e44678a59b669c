/*
 * Collects the visit reason and hands it to the host activity. The host must implement
 * OnAppointmentReasonCallback, because both click handlers cast getActivity to it. The practice
 * name comes from the arguments set by newInstance and is used only in the text of the terms link.
 */
package com.zalnoza.patients.fragment.request_appointment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.fragment.base.BaseFragment;
import com.zalnoza.patients.utils.KeyboardUtils;

/**
 * Third step: the reason for the visit (required), which sends the request; the terms link opens the practice's terms.
 */
public class AppointmentReasonFragment extends BaseFragment {

    public static final String TAG = AppointmentReasonFragment.class.getSimpleName();
    private static final String ARG_PRACTICE_NAME = "practice_name";

    public interface OnAppointmentReasonCallback {
        void onCreateAppointmentRequest(String reason);

        void onTermsAndConditions();
    }

    @BindView(R.id.reason)
    public EditText reason;
    @BindView(R.id.terms)
    public TextView terms;

    /**
     * A null name is stored as null, which makes the terms text fall back to the generic practice
     * wording.
     */
    public static AppointmentReasonFragment newInstance(String practiceName) {
        AppointmentReasonFragment fragment = new AppointmentReasonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRACTICE_NAME, practiceName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment_reason, container, false);
        ButterKnife.bind(this, view);
        // Bundle.getString with a default returns the default both for a missing name and for a
        // null one.
        terms.setText(getString(R.string.req_appt_terms_link, getArguments().getString(ARG_PRACTICE_NAME, getString(R.string.req_appt_the_practice))));
        return view;
    }

    @OnClick(R.id.confirm)
    public void onConfirmClick() {
        // Trimming makes a reason made only of spaces count as empty.
        String text = reason.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            // The error stays on the field and no request is sent.
            reason.setError(getString(R.string.error_field_required));
            return;
        }
        // The keyboard is closed before the host moves on.
        KeyboardUtils.hideKeyboard(reason);
        ((OnAppointmentReasonCallback) getActivity()).onCreateAppointmentRequest(text);
    }

    @OnClick(R.id.terms)
    public void onTermsClick() {
        ((OnAppointmentReasonCallback) getActivity()).onTermsAndConditions();
    }
}
