/*
 * Butter Knife binding for RequestPinErrorFragment. The constructor fills the error, message,
 * action and help fields from the layout. It routes debounced clicks on action and help to
 * onActionClick and onNeedHelpClick. unbind clears the fields and listeners and nulls target, so
 * it works only once and a second call throws.
 */
package com.zalnoza.patients.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class RequestPinErrorFragment_ViewBinding implements Unbinder {
  public RequestPinErrorFragment target;

  /**
   * The action and help views are kept here as well as in the fragment, because unbind nulls the
   * fragment's fields before it removes these listeners.
   */
  public View actionView;

  public View helpView;

  public RequestPinErrorFragment_ViewBinding(final RequestPinErrorFragment target, View source) {
    this.target = target;

    View view;
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onActionClick'");
    // The view found once serves both the field, after a checked cast to Button, and the click
    // listener. A missing or wrong-typed view throws while binding.
    target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActionClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "field 'help' and method 'onNeedHelpClick'");
    target.help = Utils.castView(view, R.id.help, "field 'help'", TextView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNeedHelpClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RequestPinErrorFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.error = null;
    target.message = null;
    target.action = null;
    target.help = null;

    // Listeners are removed because they capture the fragment and would otherwise call into it
    // after its fields are nulled.
    actionView.setOnClickListener(null);
    actionView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
