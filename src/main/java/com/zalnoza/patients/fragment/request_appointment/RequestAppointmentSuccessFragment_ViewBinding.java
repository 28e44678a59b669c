/*
 * Connects the success fragment's views after inflation. It looks up the message view and assigns
 * it into the fragment, and it gives the done view a click listener that calls the fragment's done
 * handler. unbind undoes both and may run only once.
 */
package com.zalnoza.patients.fragment.request_appointment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

/**
 * Binds the success message and routes the done click to RequestAppointmentSuccessFragment.onDoneClick.
 */
public class RequestAppointmentSuccessFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as already released.
   */
  public RequestAppointmentSuccessFragment target;

  /**
   * Kept so that unbind can detach the click listener again.
   */
  public View viewDone;

  public RequestAppointmentSuccessFragment_ViewBinding(final RequestAppointmentSuccessFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent from the inflated layout, naming the field in its message.
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.done, "method 'onDoneClick'");
    viewDone = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not call finish
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDoneClick();
      }
    });
  }

  @Override
  public void unbind() {
    RequestAppointmentSuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    target.message = null;

    // Detaching the listener stops the view from holding on to the fragment.
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
