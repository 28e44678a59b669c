/*
 * Collects the settings of a date picker through chained setters and turns them into a dialog in
 * build, which works after any subset of the setters. Unless changed, the initial date is the
 * moment the builder was created and both bounds stay unset.
 */
package com.zalnoza.patients.helpers;

import android.app.DatePickerDialog;
import android.content.Context;

import com.capital_health.patients.R;

import java.util.Calendar;

/**
 * Builds a DatePickerDialog opening on an initial date, with optional bounds (-1 = none).
 */
public class DatePickerDialogBuilder {

    private final Context context;
    private final DatePickerDialog.OnDateSetListener listener;
    /**
     * Captured when the builder is constructed, not when build runs.
     */
    private long initialDate = System.currentTimeMillis();
    /**
     * -1 is the unset marker for both bounds, so a bound of exactly one millisecond before the
     * epoch cannot be set.
     */
    private long minDate = -1;
    private long maxDate = -1;

    public DatePickerDialogBuilder(Context context, DatePickerDialog.OnDateSetListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DatePickerDialogBuilder setInitialDate(long initialDate) {
        this.initialDate = initialDate;
        return this;
    }

    public DatePickerDialogBuilder setMinDate(long minDate) {
        this.minDate = minDate;
        return this;
    }

    public DatePickerDialogBuilder setMaxDate(long maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    public DatePickerDialog build() {
        // Splits the epoch milliseconds into year, month and day in the device's default time
        // zone. Calendar.MONTH is zero-based, which is what the dialog expects: 15 March gives
        // month 2.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(initialDate);
        DatePickerDialog dialog = new DatePickerDialog(context, R.style.AppDatePickerDialogTheme, listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate != -1) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate != -1) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        return dialog;
    }
}
