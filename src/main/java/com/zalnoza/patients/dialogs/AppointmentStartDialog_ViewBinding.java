/*
 * Binds the three views of the start dialog layout to the dialog's public fields by id, and unbind
 * sets those fields back to null. This follows ButterKnife's pattern of a binding class named
 * after its target.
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

public class AppointmentStartDialog_ViewBinding implements Unbinder {
  public AppointmentStartDialog target;

  @UiThread
  public AppointmentStartDialog_ViewBinding(AppointmentStartDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source, and the quoted field name
    // appears in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.appointment_name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.appointment_email, "field 'email'", TextView.class);
    target.appontmentImage = Utils.findRequiredViewAsType(source, R.id.appointment_image, "field 'appontmentImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentStartDialog target = this.target;
    // A second unbind throws rather than passing silently, because target was cleared the first
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.email = null;
    target.appontmentImage = null;
  }
}
