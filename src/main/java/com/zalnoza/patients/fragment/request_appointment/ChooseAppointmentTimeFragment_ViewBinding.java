/*
 * Sets the date label and the time-of-day group on the fragment and connects the confirm button to
 * onConfirmClick with a debounced listener; unbind clears them.
 */
package com.zalnoza.patients.fragment.request_appointment;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

/**
 * Binds the date label and the time-of-day group and routes the confirm click to ChooseAppointmentTimeFragment.onConfirmClick.
 */
public class ChooseAppointmentTimeFragment_ViewBinding implements Unbinder {
  public ChooseAppointmentTimeFragment target;

  public View viewConfirm;

  public ChooseAppointmentTimeFragment_ViewBinding(final ChooseAppointmentTimeFragment target, View source) {
    this.target = target;

    View view;
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // Found as a RadioGroup so that onConfirmClick can ask it for the checked id.
    target.timeOfDay = Utils.findRequiredViewAsType(source, R.id.time_of_day, "field 'timeOfDay'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirmClick'");
    // Kept so that unbind can remove the listener.
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChooseAppointmentTimeFragment target = this.target;
    // Throws when already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.timeOfDay = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
