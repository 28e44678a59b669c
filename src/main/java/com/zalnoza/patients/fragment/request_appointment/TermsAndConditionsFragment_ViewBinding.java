/*
 * Assigns the terms text view into the fragment after inflation and clears it again on unbind;
 * there is no listener to detach.
 */
package com.zalnoza.patients.fragment.request_appointment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

/**
 * Binds the terms text of TermsAndConditionsFragment.
 */
public class TermsAndConditionsFragment_ViewBinding implements Unbinder {
  public TermsAndConditionsFragment target;

  public TermsAndConditionsFragment_ViewBinding(TermsAndConditionsFragment target, View source) {
    this.target = target;

    target.termsContent = Utils.findRequiredViewAsType(source, R.id.terms_content, "field 'termsContent'", TextView.class);
  }

  @Override
  public void unbind() {
    TermsAndConditionsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.termsContent = null;
  }
}
