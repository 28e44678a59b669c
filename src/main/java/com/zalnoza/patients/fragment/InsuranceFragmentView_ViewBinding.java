/*
 * Attaches an InsuranceFragmentView to its layout. The constructor first finds the confirm view,
 * stores it both as the fragment's confirmBtn and as confirmView, and routes its debounced clicks
 * to onConfirmBtnClick. It then fills the nine remaining view fields. unbind clears target and
 * each of those fields, then detaches the confirm listener through confirmView.
 */
package com.zalnoza.patients.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class InsuranceFragmentView_ViewBinding implements Unbinder {
  public InsuranceFragmentView target;

  /**
   * Held here because unbind sets target.confirmBtn to null before the listener is removed.
   */
  public View confirmView;

  public InsuranceFragmentView_ViewBinding(final InsuranceFragmentView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirmBtn' and method 'onConfirmBtnClick'");
    target.confirmBtn = view;
    confirmView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so rapid
    // taps do not call onConfirmBtnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmBtnClick(clicked);
      }
    });
    target.insuranceCompany = Utils.findRequiredViewAsType(source, R.id.insurance_company, "field 'insuranceCompany'", TextView.class);
    target.insuranceFirstName = Utils.findRequiredViewAsType(source, R.id.insurance_first_name, "field 'insuranceFirstName'", TextView.class);
    target.insuranceLastName = Utils.findRequiredViewAsType(source, R.id.insurance_last_name, "field 'insuranceLastName'", TextView.class);
    target.insuranceBirthDate = Utils.findRequiredViewAsType(source, R.id.insurance_date, "field 'insuranceBirthDate'", TextView.class);
    target.insuranceSubscriber = Utils.findRequiredViewAsType(source, R.id.insurance_subscriber, "field 'insuranceSubscriber'", TextView.class);
    target.insuranceMemberId = Utils.findRequiredViewAsType(source, R.id.insurance_member_id, "field 'insuranceMemberId'", TextView.class);
    target.selfPaySwitch = Utils.findRequiredViewAsType(source, R.id.self_pay, "field 'selfPaySwitch'", Switch.class);
    // detailsContainer is taken as a plain View, so no type check is made for it.
    target.detailsContainer = Utils.findRequiredView(source, R.id.details_container, "field 'detailsContainer'");
    target.selfPayDetails = Utils.findRequiredViewAsType(source, R.id.self_pay_details, "field 'selfPayDetails'", TextView.class);
  }

  @Override
  public void unbind() {
    InsuranceFragmentView target = this.target;
    // A second unbind call throws here, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmBtn = null;
    target.insuranceCompany = null;
    target.insuranceFirstName = null;
    target.insuranceLastName = null;
    target.insuranceBirthDate = null;
    target.insuranceSubscriber = null;
    target.insuranceMemberId = null;
    target.selfPaySwitch = null;
    target.detailsContainer = null;
    target.selfPayDetails = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
