/*
 * Butter Knife binding for ValidatePinFragment. The constructor assigns pinView, validatePin and
 * errorMessage from the layout. It routes debounced clicks on validate_pin to onValidatePinClick
 * and clicks on resend to onResendClick. unbind clears the three fields, removes both listeners
 * and nulls target, so a second call throws.
 */
package com.zalnoza.patients.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;
import com.zalnoza.patients.pinview.PinView;

public class ValidatePinFragment_ViewBinding implements Unbinder {
  public ValidatePinFragment target;

  /**
   * Kept alongside the fragment's field so unbind can remove the listener after that field is
   * nulled.
   */
  public View validatePinView;

  /**
   * The fragment has no field for the resend view; this reference exists only so unbind can detach
   * its listener.
   */
  public View resendView;

  public ValidatePinFragment_ViewBinding(final ValidatePinFragment target, View source) {
    this.target = target;

    View view;
    target.pinView = Utils.findRequiredViewAsType(source, R.id.pinView, "field 'pinView'", PinView.class);
    view = Utils.findRequiredView(source, R.id.validate_pin, "field 'validatePin' and method 'onValidatePinClick'");
    // The view found once is cast to Button for the field and reused for the click listener. A
    // view of the wrong type throws while binding.
    target.validatePin = Utils.castView(view, R.id.validate_pin, "field 'validatePin'", Button.class);
    validatePinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onValidatePinClick(clicked);
      }
    });
    // Taken as a plain View because the fragment only toggles its visibility.
    target.errorMessage = Utils.findRequiredView(source, R.id.error, "field 'errorMessage'");
    view = Utils.findRequiredView(source, R.id.resend, "method 'onResendClick'");
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onResendClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ValidatePinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinView = null;
    target.validatePin = null;
    target.errorMessage = null;

    validatePinView.setOnClickListener(null);
    validatePinView = null;
    resendView.setOnClickListener(null);
    resendView = null;
  }
}
