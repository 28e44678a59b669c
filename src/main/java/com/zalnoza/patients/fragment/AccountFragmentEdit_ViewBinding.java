/*
 * Connects an AccountFragmentEdit to the views of its inflated layout. The constructor looks up
 * each annotated view by id, stores it in the fragment's fields and wires the four click handlers
 * to the fragment's methods; unbind undoes both. The four clickable views are also kept here, so
 * unbind can detach their listeners after the fragment's fields are cleared.
 */
package com.zalnoza.patients.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class AccountFragmentEdit_ViewBinding implements Unbinder {
  public AccountFragmentEdit target;

  /**
   * Kept only for unbind; pickImageView and userBirthBtnView have no matching fragment field at
   * all.
   */
  public View changePasswordView;

  public View confirmView;

  public View pickImageView;

  public View userBirthBtnView;

  /**
   * Each findRequiredView call throws if the id is missing from the layout, and the string names
   * the field or method for that message. Clicks pass through DebouncingOnClickListener, which
   * drops rapid repeat clicks before calling the fragment.
   */
  @UiThread
  public AccountFragmentEdit_ViewBinding(final AccountFragmentEdit target, View source) {
    this.target = target;

    View view;
    target.userFirstNameIcon = Utils.findRequiredView(source, R.id.user_first_name_icon, "field 'userFirstNameIcon'");
    target.userLastnameIcon = Utils.findRequiredView(source, R.id.user_last_name_icon, "field 'userLastnameIcon'");
    target.userEmailIcon = Utils.findRequiredView(source, R.id.user_email_icon, "field 'userEmailIcon'");
    target.userPhoneIcon = Utils.findRequiredView(source, R.id.user_phone_icon, "field 'userPhoneIcon'");
    target.userBirthIcon = Utils.findRequiredView(source, R.id.user_birth_icon, "field 'userBirthIcon'");
    target.userNewPasswordIcon = Utils.findRequiredView(source, R.id.onboarding_new_password_icon, "field 'userNewPasswordIcon'");
    target.userConfirmPasswordIcon = Utils.findRequiredView(source, R.id.onboarding_confirm_password_icon, "field 'userConfirmPasswordIcon'");
    // One view serves as both a bound field and a click target, so it is stored in the fragment
    // and here.
    view = Utils.findRequiredView(source, R.id.change_password, "field 'changePassword' and method 'onChangePasswordClick'");
    target.changePassword = view;
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChangePasswordClick(clicked);
      }
    });
    // The typed lookups also check the view's class, so user_phone must be an EditText for the
    // fragment's input mask and filter.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", ImageView.class);
    target.userFirstName = Utils.findRequiredViewAsType(source, R.id.user_first_name, "field 'userFirstName'", TextView.class);
    target.userLastname = Utils.findRequiredViewAsType(source, R.id.user_last_name, "field 'userLastname'", TextView.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'userEmail'", TextView.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", EditText.class);
    target.userBirth = Utils.findRequiredViewAsType(source, R.id.user_birth, "field 'userBirth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirmBtn' and method 'onConfirmButtonClick'");
    target.confirmBtn = view;
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmButtonClick(clicked);
      }
    });
    target.userNewPasswordClear = Utils.findRequiredViewAsType(source, R.id.onboarding_new_password_clear, "field 'userNewPasswordClear'", ImageView.class);
    target.userConfirmPasswordClear = Utils.findRequiredViewAsType(source, R.id.onboarding_confirm_password_clear, "field 'userConfirmPasswordClear'", ImageView.class);
    target.userNewPassword = Utils.findRequiredViewAsType(source, R.id.onboarding_new_password, "field 'userNewPassword'", TextView.class);
    target.userConfirmPassword = Utils.findRequiredViewAsType(source, R.id.onboarding_confirm_password, "field 'userConfirmPassword'", TextView.class);
    target.passwordOnboarding = Utils.findRequiredView(source, R.id.password_onboarding, "field 'passwordOnboarding'");
    view = Utils.findRequiredView(source, R.id.pick_image, "method 'onPickUserImageClick'");
    pickImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPickUserImageClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_birth_btn, "method 'onBirthDateClick'");
    userBirthBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBirthDateClick(clicked);
      }
    });
  }

  /**
   * Can run only once: target is nulled first, so a second call throws IllegalStateException.
   * Fragment fields are cleared, then each click listener is removed and its view reference
   * dropped.
   */
  @Override
  public void unbind() {
    AccountFragmentEdit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userFirstNameIcon = null;
    target.userLastnameIcon = null;
    target.userEmailIcon = null;
    target.userPhoneIcon = null;
    target.userBirthIcon = null;
    target.userNewPasswordIcon = null;
    target.userConfirmPasswordIcon = null;
    target.changePassword = null;
    target.userImage = null;
    target.userFirstName = null;
    target.userLastname = null;
    target.userEmail = null;
    target.userPhone = null;
    target.userBirth = null;
    target.confirmBtn = null;
    target.userNewPasswordClear = null;
    target.userConfirmPasswordClear = null;
    target.userNewPassword = null;
    target.userConfirmPassword = null;
    target.passwordOnboarding = null;

    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    pickImageView.setOnClickListener(null);
    pickImageView = null;
    userBirthBtnView.setOnClickListener(null);
    userBirthBtnView = null;
  }
}
