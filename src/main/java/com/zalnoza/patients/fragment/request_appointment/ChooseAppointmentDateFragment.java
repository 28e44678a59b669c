/*
 * Shows a date picker that cannot go before today and, on confirm, turns the picked day into
 * milliseconds for the host. The host must implement OnAppointmentDateConfirmed.
 */
package com.zalnoza.patients.fragment.request_appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.fragment.base.BaseFragment;

import java.util.GregorianCalendar;

/**
 * First step of the request: a date from today on, handed to the host as local midnight in epoch milliseconds.
 */
public class ChooseAppointmentDateFragment extends BaseFragment {

    public static final String TAG = ChooseAppointmentDateFragment.class.getSimpleName();

    public interface OnAppointmentDateConfirmed {
        void onDateConfirmed(long appointmentDate);
    }

    @BindView(R.id.date_picker)
    public DatePicker datePicker;

    public static ChooseAppointmentDateFragment newInstance() {
        return new ChooseAppointmentDateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_appointment_date, container, false);
        ButterKnife.bind(this, view);
        // Using the current instant as the minimum disables earlier days while today stays
        // selectable.
        datePicker.setMinDate(System.currentTimeMillis());
        return view;
    }

    @OnClick(R.id.confirm)
    public void onConfirmClick() {
        // DatePicker and GregorianCalendar both count months from 0, so the values pass through
        // unchanged. Hours, minutes and seconds are 0 in the default time zone, giving the start
        // of that day.
        long date = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()).getTimeInMillis();
        ((OnAppointmentDateConfirmed) getActivity()).onDateConfirmed(date);
    }
}
