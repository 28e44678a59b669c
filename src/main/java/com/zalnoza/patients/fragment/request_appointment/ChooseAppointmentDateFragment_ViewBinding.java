/*
 * Finds the date picker and the confirm button in the fragment's view, wires the button to
 * onConfirmClick through a debounced listener, and undoes both in unbind.
 */
package com.zalnoza.patients.fragment.request_appointment;

import android.view.View;
import android.widget.DatePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

/**
 * Binds the date picker and routes the confirm click to ChooseAppointmentDateFragment.onConfirmClick.
 */
public class ChooseAppointmentDateFragment_ViewBinding implements Unbinder {
  public ChooseAppointmentDateFragment target;

  /**
   * Held so that unbind can detach the listener.
   */
  public View viewConfirm;

  public ChooseAppointmentDateFragment_ViewBinding(final ChooseAppointmentDateFragment target, View source) {
    this.target = target;

    View view;
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
    // Confirm is a click target only, so there is no field for it on the fragment.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirmClick'");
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
    ChooseAppointmentDateFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.datePicker = null;

    // Detaches the listener so the retained button no longer calls the fragment.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
