/*
 * Binds the error dialog's message and title TextViews by id, and unbind nulls them again. A
 * missing id fails with the quoted field name.
 */
package com.zalnoza.patients.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class ErrorDialog_ViewBinding implements Unbinder {
  public ErrorDialog target;

  @UiThread
  public ErrorDialog_ViewBinding(ErrorDialog target, View source) {
    this.target = target;

    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    this.target = null;

    target.errorMessage = null;
    target.title = null;
  }
}
