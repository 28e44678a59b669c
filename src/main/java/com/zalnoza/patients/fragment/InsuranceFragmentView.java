/*
 * Shows the user's insurance policy read-only and lets the user edit or confirm it through
 * EventBus events. onViewCreated calls loadData, which fetches the user's patients, stores the
 * first patient's id and passes that patient's policy and practice to bindInsurancePolicy. An
 * InsurancePolicyUpdatedEvent delivered to onEvent rebinds in the same way. bindInsurancePolicy
 * keeps the policy and practice in fields that the edit item and confirm button later post. It
 * then fills the views, resolving the payer name from the local database when the policy has a
 * payerId.
 */
package com.zalnoza.patients.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.App;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.db.Db;
import com.zalnoza.patients.events.ConfirmedInsuranceEvent;
import com.zalnoza.patients.events.EditInsurancePolicyEvent;
import com.zalnoza.patients.events.InsurancePolicyUpdatedEvent;
import com.zalnoza.patients.fragment.base.BaseConfirmationFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.model.InsurancePolicy;
import com.zalnoza.patients.model.Payer;
import com.zalnoza.patients.model.Practice;
import com.zalnoza.patients.transport.Api;
import com.trello.rxlifecycle4.android.FragmentEvent;

import de.greenrobot.event.EventBus;

public class InsuranceFragmentView extends BaseConfirmationFragment {

    public static final String TAG = InsuranceFragmentView.class.getSimpleName();

    @BindView(R.id.confirm)
    public View confirmBtn;

    @BindView(R.id.insurance_company)
    public TextView insuranceCompany;
    @BindView(R.id.insurance_first_name)
    public TextView insuranceFirstName;
    @BindView(R.id.insurance_last_name)
    public TextView insuranceLastName;
    @BindView(R.id.insurance_date)
    public TextView insuranceBirthDate;
    @BindView(R.id.insurance_subscriber)
    public TextView insuranceSubscriber;
    @BindView(R.id.insurance_member_id)
    public TextView insuranceMemberId;
    @BindView(R.id.self_pay)
    public Switch selfPaySwitch;
    @BindView(R.id.details_container)
    public View detailsContainer;
    @BindView(R.id.self_pay_details)
    public TextView selfPayDetails;

    /**
     * Both stay null until the first bind, and a null policy is shown as self-pay.
     */
    public InsurancePolicy mInsurancePolicy;
    public Practice mPractice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_insurance_view, container, false);
        ButterKnife.bind(this, root);
        setHasOptionsMenu(true);
        // Checking self-pay hides the policy details and unchecking shows them. The setChecked
        // calls in bindInsurancePolicy also fire this listener when they change the state.
        selfPaySwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            detailsContainer.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_insurance);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_edit) {
            // The edit event is skipped while a load is in progress, so it carries only the policy
            // that was last bound.
            if (!isInProgress()) {
                editInsurancePolicy(mInsurancePolicy, mPractice);
            }
        }
        // Returns true for every item, so the selection is reported as handled even when it is not
        // the edit action.
        return true;
    }

    @OnClick(R.id.confirm)
    public void onConfirmBtnClick(View view) {
        EventBus.getDefault().post(new ConfirmedInsuranceEvent(mInsurancePolicy, mPractice));
    }

    public final void editInsurancePolicy(InsurancePolicy policy, Practice practice) {
        EventBus.getDefault().post(new EditInsurancePolicyEvent(policy, practice));
    }

    public void onEvent(InsurancePolicyUpdatedEvent event) {
        bindInsurancePolicy(event.getInsurancePolicy(), event.getPractice());
    }

    public final void bindInsurancePolicy(InsurancePolicy insurancePolicy, Practice practice) {
        mInsurancePolicy = insurancePolicy;
        mPractice = practice;
        // A null policy is treated as self-pay: the switch is checked and the self-pay text names
        // the practice, or uses an empty string when there is no practice.
        if (mInsurancePolicy == null) {
            selfPaySwitch.setChecked(true);
            selfPayDetails.setText(getString(R.string.self_pay_details, mPractice != null ? mPractice.name : ""));
            selfPayDetails.setVisibility(View.VISIBLE);
            detailsContainer.setVisibility(View.GONE);
        } else {
            selfPaySwitch.setChecked(false);
            selfPayDetails.setVisibility(View.GONE);
            detailsContainer.setVisibility(View.VISIBLE);
            if (mInsurancePolicy.payerId != null) {
                // Added to getCompositeDisposable() rather than bound to a fragment event as
                // loadData's request is.
                getCompositeDisposable().add(
                        Db.getPayer(mInsurancePolicy.payerId)
                                .observeOn(RxSchedulers.ui())
                                .subscribe(payer -> {
                                    // The stored payer's name is used only when it is non-empty
                                    // and equals the policy's payerName. Otherwise payerName is
                                    // shown, and payers are resynced if the policy has a verified
                                    // or unverified name. For example, a stored "A" against a
                                    // policy's "B" shows "B" and calls syncPayers.
                                    if (TextUtils.isEmpty(payer.name) || !payer.name.equals(insurancePolicy.payerName)) {
                                        insuranceCompany.setText(insurancePolicy.payerName);
                                        if (!TextUtils.isEmpty(insurancePolicy.payerName) || !TextUtils.isEmpty(insurancePolicy.unverifiedPayerName)) {
                                            Api.syncPayers(PreferenceHelper.getToken(getContext()));
                                        }
                                    } else {
                                        insuranceCompany.setText(payer.name);
                                    }
                                }, e -> {
                                    // When the lookup fails, a positive payerId that has a name is
                                    // saved as a new local payer, and every other case asks for a
                                    // payer sync instead.
                                    Log.e(TAG, "payer not found: " + insurancePolicy.payerId);
                                    insuranceCompany.setText(insurancePolicy.payerName);
                                    if (insurancePolicy.payerId > 0 && !TextUtils.isEmpty(insurancePolicy.payerName)) {
                                        Payer.saveNew(insurancePolicy.payerId, insurancePolicy.payerName);
                                    } else {
                                        Api.syncPayers(PreferenceHelper.getToken(getContext()));
                                    }
                                })
                );
            } else {
                // Without a payerId, the free-text unverified name is shown.
                insuranceCompany.setText(mInsurancePolicy.unverifiedPayerName);
            }
            insuranceFirstName.setText(mInsurancePolicy.firstName);
            insuranceLastName.setText(mInsurancePolicy.lastName);
            insuranceBirthDate.setText(mInsurancePolicy.birthDateString);
            insuranceMemberId.setText(mInsurancePolicy.memberId);
            insuranceSubscriber.setText(mInsurancePolicy.subscriber);
        }
    }

    public final void loadData() {
        showProgress();
        // The request runs on the network scheduler and delivers to the UI thread, and binding
        // until DESTROY stops delivery once the fragment is destroyed.
        Api.getInsuranceService().getUserPatients(PreferenceHelper.getToken(getContext()), PreferenceHelper.getUserId(getContext()))
                .observeOn(RxSchedulers.ui())
                .subscribeOn(RxSchedulers.network())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doOnComplete(this::hideProgress)
                .subscribe(patientsContainer -> {
                    Log.d(TAG, "success load user patients: ");
                    hideProgress();
                    if (patientsContainer == null) return;

                    // Only the first patient is used, and its id is stored even when the fragment
                    // is not visible and nothing gets bound.
                    PreferenceHelper.setPatientId(App.getInstance(), patientsContainer.patients.get(0).id);
                    if (isVisible()) {
                        bindInsurancePolicy(patientsContainer.patients.get(0).insurancePolicy, patientsContainer.patients.get(0).practice);
                    }

                    // Set on each successful load from isNeedConfirmation().
                    confirmBtn.setVisibility(isNeedConfirmation() ? View.VISIBLE : View.GONE);
                }, e -> {
                    Log.e(TAG, "failure load user patients:: ", e);
                    hideProgress();
                });
    }

}
