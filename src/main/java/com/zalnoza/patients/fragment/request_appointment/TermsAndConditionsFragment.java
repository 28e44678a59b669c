/*
 * Displays the terms of an appointment request by filling a string template with the practice name
 * given at creation. The argument stored by newInstance is read again each time the view is
 * inflated, so the text is rebuilt after recreation.
 */
package com.zalnoza.patients.fragment.request_appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capital_health.patients.R;
import com.zalnoza.patients.fragment.base.BaseFragment;

/**
 * Shows the terms and conditions of an appointment request to the practice.
 */
public class TermsAndConditionsFragment extends BaseFragment {

    public static final String TAG = TermsAndConditionsFragment.class.getSimpleName();
    private static final String ARG_PRACTICE_NAME = "practice_name";

    @BindView(R.id.terms_content)
    public TextView termsContent;

    /**
     * Use this factory rather than the constructor, because onCreateView calls getArguments()
     * without a null check.
     */
    public static TermsAndConditionsFragment newInstance(String practiceName) {
        TermsAndConditionsFragment fragment = new TermsAndConditionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRACTICE_NAME, practiceName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        ButterKnife.bind(this, view);
        // A missing or null name falls back to the generic practice wording, because getString
        // returns the default for a null value too.
        termsContent.setText(getString(R.string.req_appt_terms_content, getArguments().getString(ARG_PRACTICE_NAME, getString(R.string.req_appt_the_practice))));
        return view;
    }
}
