/*
 * Shows the date passed in from the date step and, on confirm, sends the tag of the checked
 * time-of-day button to the host. The host must implement OnAppointmentTimeConfirmed.
 */
package com.zalnoza.patients.fragment.request_appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.fragment.base.BaseFragment;

import java.text.DateFormat;
import java.util.Date;

/**
 * Second step: a time of day for the chosen date; the checked button's tag ("morning", "afternoon", "evening") is handed on.
 */
public class ChooseAppointmentTimeFragment extends BaseFragment {

    public static final String TAG = ChooseAppointmentTimeFragment.class.getSimpleName();
    private static final String ARG_DATE = "date";

    public interface OnAppointmentTimeConfirmed {
        void onTimeConfirmed(String appointmentTime);
    }

    @BindView(R.id.date)
    public TextView date;
    @BindView(R.id.time_of_day)
    public RadioGroup timeOfDay;

    /**
     * Takes the epoch milliseconds produced by the date step.
     */
    public static ChooseAppointmentTimeFragment newInstance(long date) {
        ChooseAppointmentTimeFragment fragment = new ChooseAppointmentTimeFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_appointment_time, container, false);
        ButterKnife.bind(this, view);
        // The FULL style formats the date for the default locale and time zone.
        date.setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(getArguments().getLong(ARG_DATE))));
        return view;
    }

    @OnClick(R.id.confirm)
    public void onConfirmClick() {
        // Relies on a button being checked and on its tag being a String; the value passed on is
        // the tag, not the button's label.
        String time = (String) timeOfDay.findViewById(timeOfDay.getCheckedRadioButtonId()).getTag();
        ((OnAppointmentTimeConfirmed) getActivity()).onTimeConfirmed(time);
    }
}
