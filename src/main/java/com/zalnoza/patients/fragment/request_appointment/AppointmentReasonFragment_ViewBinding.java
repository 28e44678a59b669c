/*
 * The constructor finds the two bound views, casts them, and attaches debounced listeners that
 * call the fragment's click methods. unbind clears the fields, removes the listeners, and throws
 * if called twice.
 */
package com.zalnoza.patients.fragment.request_appointment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

/**
 * Binds the reason field and the terms link and routes the confirm and terms clicks to AppointmentReasonFragment.
 */
public class AppointmentReasonFragment_ViewBinding implements Unbinder {
  public AppointmentReasonFragment target;

  /**
   * Kept only so that unbind can remove the listener.
   */
  public View viewConfirm;

  public View viewTerms;

  public AppointmentReasonFragment_ViewBinding(final AppointmentReasonFragment target, View source) {
    this.target = target;

    View view;
    target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", EditText.class);
    // The terms view is both a field and a click target, so it is found once, then cast and given
    // a listener.
    view = Utils.findRequiredView(source, R.id.terms, "field 'terms' and method 'onTermsClick'");
    target.terms = Utils.castView(view, R.id.terms, "field 'terms'", TextView.class);
    viewTerms = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTermsClick();
      }
    });
    // Confirm is only a click target, so the fragment keeps no field for it.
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
    AppointmentReasonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reason = null;
    target.terms = null;

    // Removing the listeners stops the views from calling into the fragment after unbind.
    viewTerms.setOnClickListener(null);
    viewTerms = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
