package com.zalnoza.patients.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;
import com.zalnoza.patients.pinview.PinView;

/**
 * Binds the PIN view, the validate button and the error view, and routes validate and resend
 * clicks to ValidatePinFragment.
 */
public class ValidatePinFragment_ViewBinding implements Unbinder {
  public ValidatePinFragment target;

  public View view7f0901d6;

  public View view7f090158;

  public ValidatePinFragment_ViewBinding(final ValidatePinFragment target, View source) {
    this.target = target;

    View view;
    target.pinView = Utils.findRequiredViewAsType(source, R.id.pinView, "field 'pinView'", PinView.class);
    // One lookup serves both as the validatePin field and as the click source.
    view = Utils.findRequiredView(source, R.id.validate_pin, "field 'validatePin' and method 'onValidatePinClick'");
    target.validatePin = Utils.castView(view, R.id.validate_pin, "field 'validatePin'", Button.class);
    view7f0901d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValidatePinClick(p0);
      }
    });
    target.errorMessage = Utils.findRequiredView(source, R.id.error, "field 'errorMessage'");
    // The fragment keeps no field for resend, so the view is held here only so that unbind can
    // clear its listener.
    view = Utils.findRequiredView(source, R.id.resend, "method 'onResendClick'");
    view7f090158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ValidatePinFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinView = null;
    target.validatePin = null;
    target.errorMessage = null;

    // Clearing both listeners releases the fragment from the views.
    view7f0901d6.setOnClickListener(null);
    view7f0901d6 = null;
    view7f090158.setOnClickListener(null);
    view7f090158 = null;
  }
}
