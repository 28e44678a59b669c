/*
 * Shows a date-picker dialog whose initial and minimum dates come from arguments set through the
 * nested Builder, and passes the chosen date to an OnDateChosen listener. onAttach takes the
 * listener from the host context or, failing that, the parent fragment, and onAttachFragment can
 * replace it with a child fragment that implements the interface. onCreateDialog hands
 * onDateChosen to the picker as its callback, and that method sends year, month and day on to the
 * listener if one was found.
 */
package com.zalnoza.patients.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;

import com.zalnoza.patients.dialogs.BaseDialogFragment;
import com.zalnoza.patients.helpers.DatePickerDialogBuilder;

import java.util.Date;

public class DatePickerDialogFragment extends BaseDialogFragment {

    public static class Builder {

        public Bundle args;

        public Builder() {
            args = new Bundle();
        }

        public Builder setInitialDate(long time) {
            args.putLong("initial_date", time);
            return this;
        }

        /**
         * Reads date.getTime(), so a null date throws a NullPointerException here.
         */
        public Builder setMinimumDate(Date date) {
            args.putLong("minimum_date", date.getTime());
            return this;
        }

        public DatePickerDialogFragment build() {
            DatePickerDialogFragment dialog = new DatePickerDialogFragment();
            dialog.setArguments(args);
            return dialog;
        }

    }

    public interface OnDateChosen {
        void onDateChosen(int year, int month, int day);
    }

    public OnDateChosen callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context takes priority, and the parent fragment is checked only when the
        // context does not implement the interface.
        if (context instanceof OnDateChosen) {
            callback = (OnDateChosen) context;
        } else if (getParentFragment() != null && getParentFragment() instanceof OnDateChosen) {
            callback = (OnDateChosen) getParentFragment();
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof OnDateChosen) {
            callback = (OnDateChosen) childFragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialogBuilder builder = new DatePickerDialogBuilder(getContext(), this::onDateChosen);
        if (getArguments() != null) {
            builder.setInitialDate(getArguments().getLong("initial_date", System.currentTimeMillis()));
            // Missing keys fall back to the current time for the initial date and -1 for the
            // minimum date.
            builder.setMinDate(getArguments().getLong("minimum_date", -1L));
        }
        return builder.build();
    }

    public final void onDateChosen(DatePicker datePicker, int year, int month, int day) {
        if (callback != null) {
            callback.onDateChosen(year, month, day);
        }
    }
}
