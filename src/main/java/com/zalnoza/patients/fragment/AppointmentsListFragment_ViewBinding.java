/*
 * Looks up the views of an AppointmentsListFragment layout by id and stores them in its fields.
 * Clicks on the send-request view call onRequestAppointmentClick. unbind clears those fields and
 * removes the click listener, and it may run only once.
 */
package com.zalnoza.patients.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class AppointmentsListFragment_ViewBinding implements Unbinder {
  public AppointmentsListFragment target;

  /**
   * Kept so that unbind can detach the click listener; the fragment has no field for this view.
   */
  public View sendRequestView;

  @UiThread
  public AppointmentsListFragment_ViewBinding(final AppointmentsListFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Looked up as a plain View, so no type check is made for it.
    target.emptyView = Utils.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyViewMessage = Utils.findRequiredViewAsType(source, R.id.what_time, "field 'emptyViewMessage'", TextView.class);
    target.emptyViewRequestAppointment = Utils.findRequiredView(source, R.id.empty_view_request_appointment, "field 'emptyViewRequestAppointment'");
    // This view is found only to attach a click handler; the message names the method in case the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.send_appointment_request, "method 'onRequestAppointmentClick'");
    sendRequestView = view;
    // Quick repeat taps are dropped, so a double tap opens the request screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRequestAppointmentClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentsListFragment target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.emptyViewMessage = null;
    target.emptyViewRequestAppointment = null;

    // Detaching the listener drops the view's reference to the fragment.
    sendRequestView.setOnClickListener(null);
    sendRequestView = null;
  }
}
