/*
 * Wires an InsuranceFragmentEdit to its layout. The constructor fills ten view fields of the
 * fragment from source, casts the confirm view into an eleventh, and attaches debounced click
 * listeners to confirm and user_birth_btn that call onConfirmButtonClick and onBirthDateClick. It
 * keeps both clicked views in its own fields so that unbind can detach their listeners after it
 * clears the fragment's fields and its target reference.
 */
package com.zalnoza.patients.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;
import com.zalnoza.patients.view.floatingtext.FloatingAutocompleteTextView;
import com.zalnoza.patients.view.floatingtext.FloatingSpinner;

public class InsuranceFragmentEdit_ViewBinding implements Unbinder {
  public InsuranceFragmentEdit target;

  /**
   * Kept here because unbind sets target.confirm to null before it detaches the listener, and the
   * user_birth_btn view has no fragment field at all.
   */
  public View confirmView;

  public View userBirthBtnView;

  public InsuranceFragmentEdit_ViewBinding(final InsuranceFragmentEdit target, View source) {
    this.target = target;

    View view;
    target.insuranceCompany = Utils.findRequiredViewAsType(source, R.id.insurance_company, "field 'insuranceCompany'", FloatingAutocompleteTextView.class);
    target.insuranceCompanyClear = Utils.findRequiredViewAsType(source, R.id.insurance_company_clear, "field 'insuranceCompanyClear'", ImageView.class);
    target.insuranceFirstName = Utils.findRequiredViewAsType(source, R.id.insurance_first_name, "field 'insuranceFirstName'", TextView.class);
    target.insuranceLastName = Utils.findRequiredViewAsType(source, R.id.insurance_last_name, "field 'insuranceLastName'", TextView.class);
    target.insuranceBirthDate = Utils.findRequiredViewAsType(source, R.id.insurance_date, "field 'insuranceBirthDate'", TextView.class);
    target.insuranceMemberId = Utils.findRequiredViewAsType(source, R.id.insurance_member_id, "field 'insuranceMemberId'", TextView.class);
    target.selfPaySwitch = Utils.findRequiredViewAsType(source, R.id.self_pay, "field 'selfPaySwitch'", Switch.class);
    // detailsContainer is bound as a plain View, so unlike the fields above it gets no type check.
    target.detailsContainer = Utils.findRequiredView(source, R.id.details_container, "field 'detailsContainer'");
    target.insuranceSubscriberSpinner = Utils.findRequiredViewAsType(source, R.id.insurance_subscriber_spinner, "field 'insuranceSubscriberSpinner'", FloatingSpinner.class);
    target.selfPayDetails = Utils.findRequiredViewAsType(source, R.id.self_pay_details, "field 'selfPayDetails'", TextView.class);
    // One lookup serves both the confirm field and its click handler. castView then checks that
    // the view is a TextView and fails with the field name in the message if it is not.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirmButtonClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmButtonClick(clicked);
      }
    });
    // No field holds user_birth_btn. After binding it is reachable only through userBirthBtnView.
    view = Utils.findRequiredView(source, R.id.user_birth_btn, "method 'onBirthDateClick'");
    userBirthBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBirthDateClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    InsuranceFragmentEdit target = this.target;
    // Calling unbind a second time fails here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.insuranceCompany = null;
    target.insuranceCompanyClear = null;
    target.insuranceFirstName = null;
    target.insuranceLastName = null;
    target.insuranceBirthDate = null;
    target.insuranceMemberId = null;
    target.selfPaySwitch = null;
    target.detailsContainer = null;
    target.insuranceSubscriberSpinner = null;
    target.selfPayDetails = null;
    target.confirm = null;

    // Removing the listeners drops the reference to the fragment that each anonymous listener
    // captured, which clearing the fields alone does not release.
    confirmView.setOnClickListener(null);
    confirmView = null;
    userBirthBtnView.setOnClickListener(null);
    userBirthBtnView = null;
  }
}
