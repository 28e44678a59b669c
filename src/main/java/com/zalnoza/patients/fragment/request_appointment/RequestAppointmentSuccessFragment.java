/*
 * Shows the closing message of the appointment-request flow and finishes the hosting activity when
 * done is tapped. The message is built from a practice name passed in through the fragment
 * arguments. Create it with newInstance so that the arguments bundle exists, and bind the views
 * through the generated binding before the text is set.
 */
package com.zalnoza.patients.fragment.request_appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.fragment.base.BaseFragment;

/**
 * Last step: says the request went to the practice; done closes the flow.
 */
public class RequestAppointmentSuccessFragment extends BaseFragment {

    public static final String TAG = RequestAppointmentSuccessFragment.class.getSimpleName();
    private static final String ARG_PRACTICE_NAME = "practice_name";

    @BindView(R.id.message)
    public TextView message;

    /**
     * Stores the name in the arguments bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static RequestAppointmentSuccessFragment newInstance(String practiceName) {
        RequestAppointmentSuccessFragment fragment = new RequestAppointmentSuccessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRACTICE_NAME, practiceName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_appointment_success, container, false);
        ButterKnife.bind(this, view);
        // Bundle.getString with a default also returns the default when the stored value is null.
        // A missing or null practice name therefore falls back to the generic practice wording,
        // which fills the message's format placeholder.
        message.setText(getString(R.string.req_appt_success_message, getArguments().getString(ARG_PRACTICE_NAME, getString(R.string.req_appt_the_practice))));
        return view;
    }

    @OnClick(R.id.done)
    public void onDoneClick() {
        // Ends the whole activity, not just this fragment, so the flow closes in one step.
        getActivity().finish();
    }
}
