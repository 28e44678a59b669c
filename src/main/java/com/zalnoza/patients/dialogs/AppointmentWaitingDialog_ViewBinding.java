/*
 * Binds the waiting dialog's six views by id, four of them typed and two as plain Views, and
 * unbind nulls each field again. findRequiredView and findRequiredViewAsType fail with the quoted
 * field name when an id is missing from source.
 */
package com.zalnoza.patients.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class AppointmentWaitingDialog_ViewBinding implements Unbinder {
  public AppointmentWaitingDialog target;

  @UiThread
  public AppointmentWaitingDialog_ViewBinding(AppointmentWaitingDialog target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.appointment_name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.appointment_email, "field 'email'", TextView.class);
    target.appointmentImage = Utils.findRequiredViewAsType(source, R.id.appointment_image, "field 'appointmentImage'", ImageView.class);
    // The layout id appontment_message fills the field appointmentMessage, so the id and the field
    // are spelled differently.
    target.appointmentMessage = Utils.findRequiredViewAsType(source, R.id.appontment_message, "field 'appointmentMessage'", TextView.class);
    // card and background need no cast, because the dialog only changes their visibility and
    // background colour.
    target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentWaitingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw above instead of nulling the fields twice.
    this.target = null;

    target.name = null;
    target.email = null;
    target.appointmentImage = null;
    target.appointmentMessage = null;
    target.card = null;
    target.background = null;
  }
}
