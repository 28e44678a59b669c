/*
 * Binds the forgot-password dialog's email TextView and progress View by id, and unbind nulls them
 * again. A missing id fails with the quoted field name.
 */
package com.zalnoza.patients.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class ForgotPasswordDialog_ViewBinding implements Unbinder {
  public ForgotPasswordDialog target;

  @UiThread
  public ForgotPasswordDialog_ViewBinding(ForgotPasswordDialog target, View source) {
    this.target = target;

    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    this.target = null;

    target.email = null;
    target.progress = null;
  }
}
