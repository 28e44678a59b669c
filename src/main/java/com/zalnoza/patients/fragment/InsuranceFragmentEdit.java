/*
 * Edits a user's insurance policy or switches them to self-pay, in one of two modes picked by the
 * fragment arguments. In onboarding mode the policy is fetched from the server with a confirm
 * button; otherwise it comes from the arguments with a save menu item. Saving copies the form into
 * mInsurancePolicy, tries to match the typed company to a cached payer, validates, then sends a
 * self-pay, create or update request and posts an EventBus event. The inProgress, refreshingPayers
 * and updateRequested flags hold back a save while a payer refresh runs and replay it after.
 * PayerAdapter feeds the company autocomplete, keeping row 0 for the typed text.
 */
package com.zalnoza.patients.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.ThemedSpinnerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.db.Db;
import com.zalnoza.patients.events.InsurancePolicyUpdatedEvent;
import com.zalnoza.patients.events.OnboardingInsuranceConfirmedEvent;
import com.zalnoza.patients.fragment.base.BaseEventFragment;
import com.zalnoza.patients.helpers.DatePickerDialogBuilder;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.model.InsurancePolicy;
import com.zalnoza.patients.model.InsurancePolicyContainer;
import com.zalnoza.patients.model.InsurancePolicyId;
import com.zalnoza.patients.model.PatientsContainer;
import com.zalnoza.patients.model.Payer;
import com.zalnoza.patients.model.Practice;
import com.zalnoza.patients.model.User;
import com.zalnoza.patients.transport.Api;
import com.zalnoza.patients.view.floatingtext.FloatingAutocompleteTextView;
import com.zalnoza.patients.view.floatingtext.FloatingSpinner;

import de.greenrobot.event.EventBus;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Which newArguments factory built the arguments decides the mode that isOnboarding reports for
 * the fragment's whole life.
 */
public class InsuranceFragmentEdit extends BaseEventFragment {

	public static final String TAG = InsuranceFragmentEdit.class.getSimpleName();
	/**
	 * Argument keys; the policy/practice factory never writes the onboarding key, so isOnboarding
	 * reads its default of false in that mode.
	 */
	private static final String IS_ONBOARDING = "onboarding";
	private static final String INSURANCE_POLICY = "insurance";
	private static final String PRACTICE = "practice";

	@BindView(R.id.insurance_company)
	public FloatingAutocompleteTextView insuranceCompany;
	@BindView(R.id.insurance_company_clear)
	public ImageView insuranceCompanyClear;
	@BindView(R.id.insurance_member_id)
	public TextView insuranceMemberId;
	@BindView(R.id.insurance_date)
	public TextView insuranceBirthDate;
	@BindView(R.id.insurance_subscriber_spinner)
	public FloatingSpinner insuranceSubscriberSpinner;
	@BindView(R.id.insurance_first_name)
	public TextView insuranceFirstName;
	@BindView(R.id.insurance_last_name)
	public TextView insuranceLastName;
	@BindView(R.id.self_pay)
	public Switch selfPaySwitch;
	@BindView(R.id.details_container)
	public View detailsContainer;
	@BindView(R.id.confirm)
	public TextView confirm;
	@BindView(R.id.self_pay_details)
	public TextView selfPayDetails;
	/**
	 * Subscription to the local payer autocomplete stream made in onCreateView; onDestroyView
	 * disposes it and sets it to null.
	 */
	public Disposable payerDisposable;

	/**
	 * Policy being edited: set by bindInsurancePolicy, created empty by updateInsurance when still
	 * null, and overwritten from the form on every save.
	 */
	public InsurancePolicy mInsurancePolicy;
	/**
	 * Practice shown in the self-pay text and passed along in every event this fragment posts;
	 * stays as-is when an event rebinds the policy.
	 */
	public Practice mPractice;
	/**
	 * True from the start of a save request until it ends; updateInsurancePolicy drops any save
	 * that arrives meanwhile.
	 */
	public boolean inProgress = false;
	/**
	 * True while refreshPayers is fetching; a save that arrives then is deferred rather than sent.
	 */
	public boolean refreshingPayers = false;
	/**
	 * Marks one deferred save; refreshPayers clears it and replays updateInsurance once when its
	 * fetch ends.
	 */
	public boolean updateRequested = false;

	/**
	 * Onboarding mode: no policy is passed, so onViewCreated loads one through loadData.
	 */
	public static Bundle newArguments(boolean isOnboarding) {
		Bundle args = new Bundle();
		args.putBoolean(IS_ONBOARDING, isOnboarding);
		return args;
	}

	/**
	 * Editing mode: a null policy here is shown as self-pay by bindInsurancePolicy.
	 */
	public static Bundle newArguments(InsurancePolicy insurancePolicy, Practice practice) {
		Bundle args = new Bundle();
		args.putParcelable(INSURANCE_POLICY, insurancePolicy);
		args.putParcelable(PRACTICE, practice);
		return args;
	}

	/**
	 * Needs arguments to be set; without the key the result is false.
	 */
	public final boolean isOnboarding() {
		return getArguments().getBoolean(IS_ONBOARDING, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_insurance_edit, container, false);

		ButterKnife.bind(this, view);

		// Checking self-pay hides the form and shows the self-pay text with the practice name, or
		// an empty name when no practice is bound yet.
		selfPaySwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			detailsContainer.setVisibility(isChecked ? View.GONE : View.VISIBLE);
			selfPayDetails.setText(getString(R.string.self_pay_details, mPractice != null ? mPractice.name : ""));
			selfPayDetails.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
				getResources().getStringArray(R.array.subscribers));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		insuranceSubscriberSpinner.setAdapter(adapter);

		// Each emission of cached payer names replaces the autocomplete adapter; retry()
		// resubscribes after every error, with no limit.
		payerDisposable = Db.getPayersAutocomplete()
                .subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .compose(bindToLifecycle())
				.retry()
                .subscribe(payers -> {
					insuranceCompany.setAdapter(new PayerAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, payers));
				}, throwable -> Log.e(TAG, "error getPayersAutocomplete", throwable));

		// The clear button empties the field, and the watcher below then hides the button, since
		// it is shown only while the text is non-empty.
		insuranceCompanyClear.setOnClickListener(v -> insuranceCompany.setText(""));

		insuranceCompany.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				insuranceCompanyClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has bound the views, so binding here can set their text and
		// visibility.
		if (isOnboarding()) {
			confirm.setVisibility(View.VISIBLE);
			loadData();
		} else {
			confirm.setVisibility(View.GONE);
			// Only editing mode shows the save menu item; onboarding saves through the confirm
			// button.
			setHasOptionsMenu(true);

			InsurancePolicy insurancePolicy = getArguments().getParcelable(INSURANCE_POLICY);
			Practice practice = getArguments().getParcelable(PRACTICE);
			bindInsurancePolicy(insurancePolicy, practice);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (payerDisposable != null) {
			payerDisposable.dispose();
			payerDisposable = null;
		}
	}

	/**
	 * Fetches the user's patients and binds the first patient's policy and practice; a null
	 * container or an error just hides the progress.
	 */
	public final void loadData() {
		showProgress();
		Api.getInsuranceService()
				.getUserPatients(PreferenceHelper.getToken(getContext()), PreferenceHelper.getUserId(getContext()))
				.subscribeOn(RxSchedulers.network())
				.observeOn(RxSchedulers.ui())
				.compose(bindToLifecycle())
				.subscribe(patientsContainer -> {
					Log.d(TAG, "success load user patients: ");
					if (patientsContainer == null) {
						hideProgress();
						return;
					}
					// Skips binding when the fragment is not visible once the response arrives.
					if (isVisible()) {
						bindInsurancePolicy(patientsContainer.patients.get(0).insurancePolicy, patientsContainer.patients.get(0).practice);
					}
					hideProgress();
				}, throwable -> {
					Log.e(TAG, "failure load user patients:: ", throwable);
					hideProgress();
				});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_save, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Copies the form into the policy before the payer lookup, so the fields reflect what is on
	 * screen. payerId is cleared and the typed name kept as unverified; if Db.getPayer matches the
	 * name, the match sets payerId and clears the unverified name. A typed name with no cached
	 * match is therefore sent as unverifiedPayerName with a null payerId.
	 */
	public final void updateInsurance() {
		if (mInsurancePolicy == null) {
			mInsurancePolicy = new InsurancePolicy();
		}
		mInsurancePolicy.lastName = insuranceLastName.getText().toString();
		mInsurancePolicy.firstName = insuranceFirstName.getText().toString();
		mInsurancePolicy.birthDateString = insuranceBirthDate.getText().toString();
		mInsurancePolicy.memberId = insuranceMemberId.getText().toString();
		mInsurancePolicy.subscriber = insuranceSubscriberSpinner.getText().toString();
		mInsurancePolicy.payerId = null;
		mInsurancePolicy.unverifiedPayerName = insuranceCompany.getText().toString();

		getCompositeDisposable().add(Db.getPayer(insuranceCompany.getText().toString())
				.subscribeOn(RxSchedulers.network())
				.observeOn(RxSchedulers.ui())
				.doFinally(() -> {
					if (validateInsurance(mInsurancePolicy, selfPaySwitch.isChecked())) {
						updateInsurancePolicy(selfPaySwitch.isChecked() ? null : mInsurancePolicy);

					}
				})
				.subscribe(payer -> {
					Log.d(TAG, "apply payerId: " + payer);
					mInsurancePolicy.payerId = payer._id;
					mInsurancePolicy.unverifiedPayerName = null;
				}, throwable -> Log.e(TAG, "payerId not found: " + insuranceCompany.getText().toString(), throwable)));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_action_save:
				updateInsurance();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.confirm)
	public void onConfirmButtonClick(View view) {
		updateInsurance();
	}

	@OnClick(R.id.insurance_date)
	public void onBirthDateClick(View view) {
		// The picker opens on the date parsed from the field's current text.
		Calendar c = Calendar.getInstance();
		c.setTime(User.parseUserBirthDate(insuranceBirthDate.getText().toString()));

		DatePickerDialogBuilder datePickerDialogBuilder = new DatePickerDialogBuilder(getContext(),
				(datePicker, year, month, day) ->
						insuranceBirthDate.setText(String.format(Locale.US, "%02d/%02d/%d",
										month + 1, day, year)));

		datePickerDialogBuilder.setInitialDate(c.getTimeInMillis());
		// Dates after now cannot be picked.
		datePickerDialogBuilder.setMaxDate(new Date().getTime());
		datePickerDialogBuilder.build().show();
	}

	/**
	 * Self-pay always passes. Otherwise it checks company, first name, last name, member id and
	 * birth date in that order, stops at the first empty one and sets an error only on that field.
	 * The company passes with either a non-empty unverified name or a non-null payerId. A null
	 * policy fails without showing any error.
	 */
	public final boolean validateInsurance(InsurancePolicy insurancePolicy, boolean selfPay) {
		if (selfPay) {
			return true;
		}

		if (insurancePolicy == null) {
			return false;
		}

		if (TextUtils.isEmpty(insurancePolicy.unverifiedPayerName) && insurancePolicy.payerId == null) {
			insuranceCompany.setError(getString(R.string.error_field_required));
			return false;
		}

		if (TextUtils.isEmpty(insurancePolicy.firstName)) {
			insuranceFirstName.setError(getString(R.string.error_field_required));
			return false;
		}

		if (TextUtils.isEmpty(insurancePolicy.lastName)) {
			insuranceLastName.setError(getString(R.string.error_field_required));
			return false;
		}

		if (TextUtils.isEmpty(insurancePolicy.memberId)) {
			insuranceMemberId.setError(getString(R.string.error_field_required));
			return false;
		}

		if (TextUtils.isEmpty(insurancePolicy.birthDateString)) {
			insuranceBirthDate.setError(getString(R.string.error_field_required));
			return false;
		}
		return true;
	}

	/**
	 * A null policy outside onboarding means self-pay: the switch is checked and the form hidden.
	 * In onboarding a null policy leaves the form shown but unfilled.
	 */
	public final void bindInsurancePolicy(InsurancePolicy insurancePolicy, Practice practice) {
		mPractice = practice;
		mInsurancePolicy = insurancePolicy;
		if (insurancePolicy == null && !isOnboarding()) {
			selfPaySwitch.setChecked(true);
			detailsContainer.setVisibility(View.GONE);
			selfPayDetails.setText(getString(R.string.self_pay_details, mPractice != null ? mPractice.name : ""));
			selfPayDetails.setVisibility(View.VISIBLE);
			return;
		}
		selfPaySwitch.setChecked(false);
		selfPayDetails.setVisibility(View.GONE);
		detailsContainer.setVisibility(View.VISIBLE);

		if (mInsurancePolicy == null) {
			return;
		}

		// With a payerId, the name comes from the local cache. If the cached name differs from the
		// policy's payerName, the policy's name is shown and payers are refreshed from the server.
		// On a lookup error a positive id with a name is saved to the cache, and anything else
		// triggers a refresh.
		if (mInsurancePolicy.payerId != null) {
			getCompositeDisposable().add(Db.getPayer(insurancePolicy.payerId)
					.observeOn(RxSchedulers.ui())
					.subscribe(payer -> {
						if (!TextUtils.isEmpty(payer.name) && payer.name.equals(insurancePolicy.payerName)) {
							insuranceCompany.setText(payer.name);
						} else {
							insuranceCompany.setText(insurancePolicy.payerName);
							refreshPayers();
						}
					}, throwable -> {
						Log.e(TAG, "error getPayer:", throwable);
						insuranceCompany.setText(mInsurancePolicy.payerName);

						if (mInsurancePolicy.payerId > 0 && !TextUtils.isEmpty(insurancePolicy.payerName)) {
							// If we have that available locally, let's add it to payers cache.
							Payer.saveNew(mInsurancePolicy.payerId, insurancePolicy.payerName);
						} else {
							refreshPayers();
						}

					})
			);
		} else {
			// No payerId means the company was typed but not matched, so the unverified name is
			// shown.
			insuranceCompany.setText(insurancePolicy.unverifiedPayerName);
		}

		// These fields are set right away, while the company field may fill in later from the
		// async payer lookup.
		insuranceFirstName.setText(mInsurancePolicy.firstName);
		insuranceLastName.setText(mInsurancePolicy.lastName);
		insuranceBirthDate.setText(mInsurancePolicy.birthDateString);
		insuranceMemberId.setText(mInsurancePolicy.memberId);
		insuranceSubscriberSpinner.setText(mInsurancePolicy.subscriber);
	}

	/**
	 * While this runs, updateInsurancePolicy defers submission. The deferred request is replayed
	 * once from either callback. retry(3) resubscribes the whole chain, including the network
	 * fetch, up to three more times.
	 */
	public final void refreshPayers() {
		refreshingPayers = true;
		// Fetches and syncs payers from the server, then rereads the autocomplete list from the
		// cache into a new adapter.
		getCompositeDisposable().add(Api.getPayersAndSync(PreferenceHelper.getToken(getContext()))
		.subscribeOn(RxSchedulers.network())
				.flatMap(list -> Db.getPayersAutocomplete())
				.observeOn(RxSchedulers.ui())
				.retry(3)
				.subscribe(payers -> {
					// The flag is cleared before the replay so the replayed save is not deferred
					// again; the replay rereads the form through updateInsurance.
					refreshingPayers = false;
					insuranceCompany.setAdapter(new PayerAdapter(getContext(), android.R.layout.simple_dropdown_item_1line,
							payers));
					if (updateRequested) {
						updateRequested = false;
						updateInsurance();
					}
				}, throwable -> {
					refreshingPayers = false;
					Log.e(TAG, "error getPayersAutocomplete", throwable);
					if (updateRequested) {
						updateRequested = false;
						updateInsurance();
					}
				}));
	}

	public final void updateInsurancePolicy(InsurancePolicy insurancePolicy) {
		Log.d(TAG, "updateInsurancePolicy " + insurancePolicy);
		// A save already in flight swallows this call.
		if (inProgress) {
			return;
		}

		// Progress is shown before the deferral check, so it stays visible while a deferred save
		// waits for the payer refresh.
		showProgress();
		if (refreshingPayers) {
			updateRequested = true;
			return;
		}
		// Set only after the deferral check, so a deferred save is not blocked when it is
		// replayed.
		inProgress = true;

		// Self pay case.
		if (insurancePolicy == null) {
			// Self-pay: a non-null response counts as success; outside onboarding the screen is
			// then closed with onBackPressed.
			Api.getUserService()
					.setSelfPayInsurance(PreferenceHelper.getToken(getContext()), PreferenceHelper.getUserId(getContext()))
					.subscribeOn(RxSchedulers.network())
					.observeOn(RxSchedulers.ui())
					.compose(bindToLifecycle())
					.subscribe(selfPay -> {
						Log.d(TAG, "success set selfPay");
						inProgress = false;
						if (selfPay != null) {
							if (isOnboarding()) {
								EventBus.getDefault().post(new OnboardingInsuranceConfirmedEvent(null, mPractice));
							} else {
								EventBus.getDefault().post(new InsurancePolicyUpdatedEvent(null, mPractice));
								getActivity().onBackPressed();
							}
						} else {
							showDebugError("error during update insurance policy");
						}
						hideProgress();
					}, throwable -> {
						Log.e(TAG, "failure set selfPay:", throwable);
						inProgress = false;
						hideProgress();
					});
			return;
		}

		// No id means a new policy. It is created, then the user's patients are fetched and the
		// first patient is pointed at the new policy id. combineLatest with just(container) waits
		// for that link and then passes the created container on.
		if (insurancePolicy.id == null) {
			insurancePolicy.userId = PreferenceHelper.getUserId(getContext());
			Api.getInsuranceService()
					.createUserInsurancePolicy(PreferenceHelper.getToken(getContext()), new InsurancePolicyContainer(mInsurancePolicy))
					.concatMap(insuranceContainer -> Observable.combineLatest(Api.getInsuranceService()
											.getUserPatients(PreferenceHelper.getToken(getContext()),
													PreferenceHelper.getUserId(getContext()))
											.flatMap(patientsContainer -> Api.getInsuranceService()
													.setInsurancePolicy(PreferenceHelper.getToken(getContext()), patientsContainer.patients.get(0).id,
													new InsurancePolicyId(insuranceContainer.insurancePolicy.id))),
									Observable.just(insuranceContainer), (patientsContainer, container) -> container))
					.subscribeOn(RxSchedulers.network())
					.observeOn(RxSchedulers.ui())
					.compose(bindToLifecycle())
					.doFinally(() -> {
						// Clears the flag and progress however the chain ends, including disposal.
						inProgress = false;
						hideProgress();
					})
					.subscribe(insuranceContainer -> {
						Log.d(TAG, "success create insurance:");
						if (insuranceContainer != null) {
							// A typed name with no match is cached under the payerId the server
							// returned, so a later lookup by that name can match it.
							if (!TextUtils.isEmpty(mInsurancePolicy.unverifiedPayerName)) {
								Payer.saveNew(insuranceContainer.insurancePolicy.payerId, mInsurancePolicy.unverifiedPayerName);
							}
							if (isOnboarding()) {
								EventBus.getDefault().post(new OnboardingInsuranceConfirmedEvent(insuranceContainer.insurancePolicy, mPractice));
							} else {
								EventBus.getDefault().post(new InsurancePolicyUpdatedEvent(insuranceContainer.insurancePolicy, mPractice));
								getActivity().onBackPressed();
							}
						} else {
							showDebugError("Insurance policy is null");
						}
					}, throwable -> {
						Log.e(TAG, "failure create insurance:");
						inProgress = false;
						hideProgress();
					});
		} else {
			// An existing policy is updated in place by its id; success handling mirrors the
			// create branch.
			Api.getInsuranceService()
					.updateUserInsurancePolicy(PreferenceHelper.getToken(getContext()), mInsurancePolicy.id,
							new InsurancePolicyContainer(mInsurancePolicy))
					.subscribeOn(RxSchedulers.network())
					.observeOn(RxSchedulers.ui())
					.compose(bindToLifecycle())
					.subscribe(insuranceContainer -> {
						Log.d(TAG, "success update insurance:");
						inProgress = false;
						hideProgress();
						if (insuranceContainer != null) {
							if (!TextUtils.isEmpty(mInsurancePolicy.unverifiedPayerName)) {
								Payer.saveNew(insuranceContainer.insurancePolicy.payerId, mInsurancePolicy.unverifiedPayerName);
							}
							if (isOnboarding()) {
								EventBus.getDefault().post(new OnboardingInsuranceConfirmedEvent(insuranceContainer.insurancePolicy, mPractice));
							} else {
								EventBus.getDefault().post(new InsurancePolicyUpdatedEvent(insuranceContainer.insurancePolicy, mPractice));
								getActivity().onBackPressed();
							}
						} else {
							showDebugError("error during update insurance policy");
						}
					}, throwable -> {
						Log.e(TAG, "failure update insurance:", throwable);
						inProgress = false;
						hideProgress();
					});
		}
	}

	/**
	 * Combiner of the create-policy chain: passes the created policy on.
	 */
	static InsurancePolicyContainer passCreatedPolicy(PatientsContainer patientsContainer, InsurancePolicyContainer container) {
		return container;
	}

	/**
	 * When delivered, rebinds the event's policy but keeps the current practice; a null policy
	 * shows self-pay outside onboarding.
	 */
	public void onEvent(InsurancePolicyUpdatedEvent insurancePolicyUpdatedEvent) {
		bindInsurancePolicy(insurancePolicyUpdatedEvent.getInsurancePolicy(), mPractice);
	}

	@Override
	public String getTitle() {
		return getString(isOnboarding() ? R.string.title_insurance_setup : R.string.title_insurance_edit);
	}

	/**
	 * String adapter for payer names whose row 0 always stands for the typed text, offered as an
	 * "Add" prompt.
	 */
	public class PayerAdapter extends BaseAdapter implements Filterable, ThemedSpinnerAdapter {

		/**
		 * List shown now; the filter replaces it with its results.
		 */
		public List<String> mObjects;
		public final Object mLock = new Object();
		public int mFieldId = 0;
		/**
		 * Snapshot of the full list, taken on the first filter pass; after that, insert writes
		 * here so new items survive later filtering.
		 */
		public ArrayList<String> mOriginalValues;
		public ArrayFilter mFilter;
		public boolean mNotifyOnChange = true;

		public Context mContext;
		public int mResource;

		public int mDropDownResource;

		public final LayoutInflater mInflater;
		// If the user has specified a theme for dropdown views.
		public LayoutInflater mDropDownInflater;


		/**
		 * The supplied list is kept, not copied, and the constructor inserts the empty placeholder
		 * into it, so the list must be modifiable.
		 */
		public PayerAdapter(Context context, int resource, List<String> objects) {
			this(context, resource, 0, objects);
		}

		public PayerAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mResource = mDropDownResource = resource;
			mObjects = objects;
			mFieldId = textViewResourceId;
			insert("", 0);
		}

		/**
		 * Inserts the specified object into this array at the specified index.
		 *
		 * @param object The object to insert into the array.
		 * @param index  The index at which the object must be inserted.
		 */
		public void insert(String object, int index) {
			synchronized (mLock) {
				if (mOriginalValues != null) {
					mOriginalValues.add(index, object);
				} else {
					mObjects.add(index, object);
				}
			}
			// notifyDataSetChanged sets mNotifyOnChange back to true, so every insert currently
			// notifies.
			if (mNotifyOnChange) notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			mNotifyOnChange = true;
		}

		public int getCount() {
			// The count includes the placeholder row, so a list of 3 names gives 4.
			return mObjects.size();
		}

		/**
		 * Position 0 always reflects the text currently typed into the company field.
		 */
		public String getItem(int position) {
			if (position == 0) {
				return insuranceCompany.getText().toString();
			}
			return mObjects.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createViewFromResource(mInflater, position, convertView, parent, mResource);
		}

		public final View createViewFromResource(LayoutInflater inflater, int position, View convertView,
											ViewGroup parent, int resource) {
			View view;
			TextView text;

			if (convertView == null) {
				view = inflater.inflate(resource, parent, false);
			} else {
				view = convertView;
			}

			try {
				// With no field id the whole row layout must be a TextView; a cast failure becomes
				// an IllegalStateException.
				if (mFieldId == 0) {
					//  If no custom field is assigned, assume the whole resource is a TextView
					text = (TextView) view;
				} else {
					//  Otherwise, find the TextView field within the layout
					text = view.findViewById(mFieldId);
				}
			} catch (ClassCastException e) {
				Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
				throw new IllegalStateException(
						"ArrayAdapter requires the resource ID to be a TextView", e);
			}

			Object item;
			if (position == 0) {
				// Row 0 is shown as a prompt: typed text abc appears as Add "abc"?.
				item = String.format("Add \"%s\"?", getItem(position));
			} else {
				item = getItem(position);
			}

			if (item instanceof CharSequence) {
				text.setText((CharSequence) item);
			} else {
				text.setText(item.toString());
			}

			return view;
		}

		/**
		 * @return The theme used for dropdown views, or null if none is set.
		 */
		@Override
		public Resources.Theme getDropDownViewTheme() {
			return mDropDownInflater == null ? null : mDropDownInflater.getContext().getTheme();
		}

		/**
		 * Sets the view theme used to create dropdown views.
		 */
		@Override
		public void setDropDownViewTheme(Resources.Theme theme) {
			if (theme == null) {
				mDropDownInflater = null;
			} else if (theme == mInflater.getContext().getTheme()) {
				mDropDownInflater = mInflater;
			} else {
				final Context context = new ContextThemeWrapper(mContext, theme);
				mDropDownInflater = LayoutInflater.from(context);
			}
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			final LayoutInflater inflater = mDropDownInflater == null ? mInflater : mDropDownInflater;
			return createViewFromResource(inflater, position, convertView, parent, mDropDownResource);
		}

		/**
		 * Created once and reused.
		 */
		public Filter getFilter() {
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		/**
		 * <p>Keeps the items whose whole text or any of its words starts with
		 * the supplied prefix. The reserved empty item stays at position 0.</p>
		 */
		public class ArrayFilter extends Filter {
			private ArrayFilter() {
			}

			@Override
			public FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<>(mObjects);
					}
				}

				if (prefix == null || prefix.length() == 0) {
					ArrayList<String> list;
					synchronized (mLock) {
						list = new ArrayList<>(mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<String> values;
					synchronized (mLock) {
						values = new ArrayList<>(mOriginalValues);
					}

					final int count = values.size();
					final ArrayList<String> newValues = new ArrayList<>();
					// Position 0 stays reserved for the typed-text row, which shows it as an
					// "Add" prompt, whether or not anything matches.
					newValues.add("");

					// The stored placeholder is an empty string, which never starts with a
					// non-empty prefix, so it is not added twice.
					for (int i = 0; i < count; i++) {
						final String value = values.get(i);
						final String valueText = value.toLowerCase();

						// First match against the whole, non-splitted value
						if (valueText.startsWith(prefixString)) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");

							// Start at index 0, in case valueText starts with space(s)
							for (String word : words) {
								if (word.startsWith(prefixString)) {
									newValues.add(value);
									break;
								}
							}
						}
					}

					results.values = newValues;
					results.count = newValues.size();
				}

				return results;
			}

			@Override
			public void publishResults(CharSequence constraint, FilterResults results) {
				//noinspection unchecked
				mObjects = (List<String>) results.values;
				// With a prefix the count is at least 1 because of the placeholder, so only an
				// empty full list takes the invalidate branch.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}
}
