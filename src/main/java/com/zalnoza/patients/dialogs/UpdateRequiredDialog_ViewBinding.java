/*
 * Binds the message TextView of UpdateRequiredDialog and nulls it on unbind. The id is resolved
 * through the R class imported here.
 */
package com.zalnoza.patients.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zendesk.chat.R;

public class UpdateRequiredDialog_ViewBinding implements Unbinder {
  public UpdateRequiredDialog target;

  @UiThread
  public UpdateRequiredDialog_ViewBinding(UpdateRequiredDialog target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateRequiredDialog target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
  }
}
