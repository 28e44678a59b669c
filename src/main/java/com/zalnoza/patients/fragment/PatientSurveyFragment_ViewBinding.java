/*
 * Binds a PatientSurveyFragment to its layout. The constructor sets ratingBar, message and confirm
 * on the fragment and sends debounced confirm clicks to onConfirmClick, and unbind nulls those
 * fields and the target and removes the click listener.
 */
package com.zalnoza.patients.fragment;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class PatientSurveyFragment_ViewBinding implements Unbinder {
  public PatientSurveyFragment target;

  public View confirmView;

  public PatientSurveyFragment_ViewBinding(final PatientSurveyFragment target, View source) {
    this.target = target;

    View view;
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    // The confirm view is taken untyped and serves both as the fragment's field and as the click
    // source, with a copy kept in confirmView for unbind.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirmClick'");
    target.confirm = view;
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PatientSurveyFragment target = this.target;
    // Fails on a second call, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingBar = null;
    target.message = null;
    target.confirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
