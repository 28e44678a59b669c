/*
 * Butter Knife binding for RequestPinFragment that only looks up views. It assigns the two
 * TextSwitchers, the input field, the continue button and the lookup toggle to the fragment's
 * fields, and attaches no listeners because the fragment sets its own in onCreateView. unbind
 * nulls those fields and the target, and a second call throws.
 */
package com.zalnoza.patients.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class RequestPinFragment_ViewBinding implements Unbinder {
  public RequestPinFragment target;

  public RequestPinFragment_ViewBinding(RequestPinFragment target, View source) {
    this.target = target;

    target.switcherLabel = Utils.findRequiredViewAsType(source, R.id.switcher_label, "field 'switcherLabel'", TextSwitcher.class);
    target.switcherLookupMode = Utils.findRequiredViewAsType(source, R.id.switcher_lookup_mode, "field 'switcherLookupMode'", TextSwitcher.class);
    target.inputField = Utils.findRequiredViewAsType(source, R.id.input_field, "field 'inputField'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'submit'", TextView.class);
    // Kept as a plain View with no cast, since the fragment only sets a click listener on it.
    target.toogleLookupMode = Utils.findRequiredView(source, R.id.toogle_lookup_mode, "field 'toogleLookupMode'");
  }

  @Override
  public void unbind() {
    RequestPinFragment target = this.target;
    // target was nulled by the first unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switcherLabel = null;
    target.switcherLookupMode = null;
    target.inputField = null;
    target.submit = null;
    target.toogleLookupMode = null;
  }
}
