/*
 * Connects an AccountFragmentView to its inflated layout by looking up each view by id and storing
 * it in the matching field. Clicks on the confirm view go to onConfirmBtnClick. unbind reverses
 * this: it clears the fragment's view fields and removes the click listener, and it may run only
 * once per binding.
 */
package com.zalnoza.patients.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class AccountFragmentView_ViewBinding implements Unbinder {
  public AccountFragmentView target;

  /**
   * Kept here as well as in target.confirmBtn, because unbind nulls the fragment's field before it
   * detaches the listener.
   */
  public View confirmBtnView;

  @UiThread
  public AccountFragmentView_ViewBinding(final AccountFragmentView target, View source) {
    this.target = target;

    View view;
    // The description text becomes part of the exception thrown when the layout has no view with
    // this id.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirmBtn' and method 'onConfirmBtnClick'");
    target.confirmBtn = view;
    confirmBtnView = view;
    // The debouncing listener drops repeat taps that come in quickly, so one fast double tap posts
    // a single ConfirmedAccountEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmBtnClick(clicked);
      }
    });
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", ImageView.class);
    target.userFirstName = Utils.findRequiredViewAsType(source, R.id.user_first_name, "field 'userFirstName'", TextView.class);
    target.userLastname = Utils.findRequiredViewAsType(source, R.id.user_last_name, "field 'userLastname'", TextView.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'userEmail'", TextView.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", TextView.class);
    target.userBirth = Utils.findRequiredViewAsType(source, R.id.user_birth, "field 'userBirth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountFragmentView target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmBtn = null;
    target.userImage = null;
    target.userFirstName = null;
    target.userLastname = null;
    target.userEmail = null;
    target.userPhone = null;
    target.userBirth = null;

    // Removes the listener so the view no longer holds a reference to the fragment.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
