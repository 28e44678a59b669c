/*
 * Stores the ViewPager found in an AppointmentsFragment layout in the fragment's field, and clears
 * that field when unbind is called.
 */
package com.zalnoza.patients.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class AppointmentsFragment_ViewBinding implements Unbinder {
  public AppointmentsFragment target;

  @UiThread
  public AppointmentsFragment_ViewBinding(AppointmentsFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or if that view is not a ViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentsFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
