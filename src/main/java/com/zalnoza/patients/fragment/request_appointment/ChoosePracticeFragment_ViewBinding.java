/*
 * Binds the list and the confirm view to the fragment and routes confirm clicks to onConfirmClick
 * through a debounced listener; unbind reverses this and throws on a second call.
 */
package com.zalnoza.patients.fragment.request_appointment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

/**
 * Binds the practice list and the confirm button and routes its click to ChoosePracticeFragment.onConfirmClick.
 */
public class ChoosePracticeFragment_ViewBinding implements Unbinder {
  public ChoosePracticeFragment target;

  public View viewConfirm;

  public ChoosePracticeFragment_ViewBinding(final ChoosePracticeFragment target, View source) {
    this.target = target;

    View view;
    target.practices = Utils.findRequiredViewAsType(source, R.id.practices, "field 'practices'", ListView.class);
    // Confirm is both a field, so the fragment can enable it, and a click target, so a single
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirmClick'");
    target.confirm = view;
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
    ChoosePracticeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.practices = null;
    target.confirm = null;

    // Detaching the listener keeps the view from calling the fragment after unbind.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
