/*
 * Looks up the footer row's request view in the inflated layout and stores it on the holder, then
 * clears it again on unbind.
 */
package com.zalnoza.patients.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class AppointmentsAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  public AppointmentsAdapter.FooterViewHolder target;

  public AppointmentsAdapter$FooterViewHolder_ViewBinding(AppointmentsAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.sendAppointmentRequest = Utils.findRequiredView(source, R.id.send_appointment_request, "field 'sendAppointmentRequest'");
  }

  @Override
  public void unbind() {
    AppointmentsAdapter.FooterViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendAppointmentRequest = null;
  }
}
