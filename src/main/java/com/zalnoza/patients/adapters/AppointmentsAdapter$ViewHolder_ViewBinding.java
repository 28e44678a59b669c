/*
 * Fills the appointment row holder's seven view fields from its layout and nulls them again on
 * unbind. Every lookup is required, so a layout missing any of these ids fails when the holder is
 * built rather than later at bind time.
 */
package com.zalnoza.patients.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class AppointmentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public AppointmentsAdapter.ViewHolder target;

  public AppointmentsAdapter$ViewHolder_ViewBinding(AppointmentsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each found view is cast to the given class, so an id that points at a view of another type
    // fails here, naming the field.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.appointment_name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.appointment_email, "field 'email'", TextView.class);
    target.startAppointment = Utils.findRequiredViewAsType(source, R.id.appointment_btn_start, "field 'startAppointment'", Button.class);
    target.appontmentImage = Utils.findRequiredViewAsType(source, R.id.appointment_image, "field 'appontmentImage'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.appointment_date, "field 'date'", TextView.class);
    target.imagecontainer = Utils.findRequiredView(source, R.id.appointment_image_container, "field 'imagecontainer'");
  }

  @Override
  public void unbind() {
    AppointmentsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw, while the holder's view fields are
    // released below.
    this.target = null;

    target.cardView = null;
    target.name = null;
    target.email = null;
    target.startAppointment = null;
    target.appontmentImage = null;
    target.date = null;
    target.imagecontainer = null;
  }
}
