/*
 * Lets the user enter or change a payment card and turns it into a Braintree payment nonce. In
 * onboarding mode it loads the user's current card from the API and shows a confirm button.
 * Otherwise it takes the card from its arguments and offers a save menu item. Text watchers
 * attached in bindData set hasChanges. An onboarding confirm without edits just posts the card,
 * while an edited card or a save first validates the fields and then launches BrainTreeActivity.
 * That result comes back to onActivityResult, which creates or updates the stored card depending
 * on whether mCard is set, and onPaymentUpdated reports the outcome over EventBus.
 */
package com.zalnoza.patients.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.activity.BrainTreeActivity;
import com.zalnoza.patients.events.OnboardingPaymentConfirmedEvent;
import com.zalnoza.patients.events.PaymentUpdatedEvent;
import com.zalnoza.patients.fragment.base.BaseEventFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.model.CreditCard;
import com.zalnoza.patients.model.CreditCardContainer;
import com.zalnoza.patients.model.CreditCardNonceContainer;
import com.zalnoza.patients.transport.Api;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements TextWatcher itself so one instance can watch all four input fields; it uses the
 * callbacks only to flag edits.
 */
public class PaymentFragmentEdit extends BaseEventFragment implements TextWatcher {

    public static final String TAG = PaymentFragmentEdit.class.getSimpleName();
    private static final String ARG_ONBOARDING = "onboarding";
    private static final String ARG_FIELD = "card_argument";
    /**
     * Request code that ties the BrainTreeActivity launches in onConfirmButtonClick and
     * onOptionsItemSelected to the check in onActivityResult.
     */
    private static final int REQUEST_CODE_CREDIT_CARD = 1122;

    /**
     * Arguments for onboarding mode; no card is stored, so the card comes from loadData instead.
     */
    public static Bundle newArguments(boolean onboarding) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_ONBOARDING, onboarding);
        return args;
    }

    /**
     * Arguments for edit mode; ARG_ONBOARDING is absent, so isOnboarding reads false and
     * onViewCreated binds this card directly.
     */
    public static Bundle newArguments(CreditCard card) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_FIELD, card);
        return args;
    }

    @BindView(R.id.card_number_clear)
    ImageView cardNumberClear;
    @BindView(R.id.card_number)
    TextView cardNumber;
    @BindView(R.id.card_month)
    TextView cardExpirationMonth;
    @BindView(R.id.card_year)
    TextView cardExpirationYear;
    @BindView(R.id.card_cvv)
    TextView cardCVV;
    @BindView(R.id.confirm)
    TextView confirm;
    /**
     * Card currently shown; when it is null, onActivityResult creates a new card rather than
     * updating one.
     */
    private CreditCard mCard;
    /**
     * Becomes true on the first text change in any watched field after bindData attaches the
     * watchers. Values that bindData itself writes are set before that, so they do not count.
     */
    private boolean hasChanges = false;

    private boolean isOnboarding() {
        return getArguments().getBoolean(ARG_ONBOARDING, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_payment_edit, container, false);
        ButterKnife.bind(this, root);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The clear icon empties the number, and the watcher below hides the icon whenever the
        // field is empty.
        cardNumberClear.setOnClickListener(v -> cardNumber.setText(""));
        cardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cardNumberClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Onboarding shows the confirm button and fetches the card, while edit mode hides it and
        // enables the options menu. Exactly one of the confirm button and the save item is ever
        // available.
        if (isOnboarding()) {
            confirm.setVisibility(View.VISIBLE);
            loadData();
        } else {
            confirm.setVisibility(View.GONE);
            setHasOptionsMenu(true);
            mCard = getArguments().getParcelable(ARG_FIELD);
            bindData(mCard);
        }
    }

    /**
     * Fetches the user's card on the network scheduler and binds it on the UI thread, with the
     * subscription tied to the fragment lifecycle. Every outcome ends in bindData, so the text
     * watchers are attached even when no card arrives and the fields stay empty.
     */
    private void loadData() {
        showProgress();
        Api.getCreditCardService().getUserCreditCard(PreferenceHelper.getToken(getContext()),
                PreferenceHelper.getUserId(getContext()))
                .subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .compose(bindToLifecycle())
                .doOnComplete(this::hideProgress)
                .subscribe(creditCardContainer -> {
                    Log.d(TAG, "success load cards:");
                    if (creditCardContainer == null) {
                        showDebugError("credit card container is null");
                        hideProgress();
                        bindData(null);
                    } else {
                        // Assigns mCard before binding, so a later nonce updates this card instead
                        // of creating a new one.
                        bindData(mCard = creditCardContainer.creditCard);
                        hideProgress();
                    }
                }, e -> {
                    Log.e(TAG, "failure load cards:", e);
                    bindData(null);
                    hideProgress();
                });
    }

    @OnClick(R.id.confirm)
    public void onConfirmButtonClick(View v) {
        if (validate()) {
            final CreditCard card = new CreditCard();
            card.cvv = cardCVV.getText().toString();
            card.number = cardNumber.getText().toString();
            // substring(2) relies on validate having passed validateYear, which leaves a
            // four-digit year in the field. For example, "27" is rewritten to "2027", and with
            // month "03" this yields "03/27".
            card.expirationDate = String.format("%s/%s", cardExpirationMonth.getText().toString(), cardExpirationYear.getText().toString().substring(2));
            // With no edits, the card built from the fields is posted straight away and Braintree
            // is skipped; any edit requires a fresh nonce.
            if (!hasChanges) {
                EventBus.getDefault().post(new OnboardingPaymentConfirmedEvent(card));
            } else {
                Intent braintreeIntent = BrainTreeActivity.getIntent(getContext(), card);
                startActivityForResult(braintreeIntent, REQUEST_CODE_CREDIT_CARD);
            }
        }
    }


    /**
     * Called only in edit mode, since only that branch of onViewCreated calls setHasOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }


    /**
     * Checks the fields in screen order, stops at the first empty one and marks only that field.
     * The month is checked before the year, and because of the && the validateYear call runs only
     * when the month passes.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(cardNumber.getText().toString())) {
            cardNumber.setError(getContext().getString(R.string.error_field_required));
            return false;
        }
        if (TextUtils.isEmpty(cardExpirationMonth.getText().toString())) {
            cardExpirationMonth.setError(getContext().getString(R.string.error_field_required));
            return false;
        }
        if (TextUtils.isEmpty(cardExpirationYear.getText().toString())) {
            cardExpirationYear.setError(getContext().getString(R.string.error_field_required));
            return false;
        }
        if (TextUtils.isEmpty(cardCVV.getText().toString())) {
            cardCVV.setError(getContext().getString(R.string.error_field_required));
            return false;
        }
        return validateMonth() && validateYear();
    }

    /**
     * Values under 1000 count as two-digit years and are written back with 2000 added, e.g. 27
     * becomes 2027, then checked as such. Years from 1000 up to last year count as expired, and
     * 3000 or more is rejected.
     */
    private boolean validateYear() {
        int year = Integer.valueOf(cardExpirationYear.getText().toString());
        if (year < 1000) {
            year += 2000;
            cardExpirationYear.setText(String.format(Locale.US, "%d", year));
            // The recursive call re-reads the rewritten text, which is now 2000 or more, so it
            // recurses at most once. Once the watchers are attached, the setText above also counts
            // as an edit.
            return validateYear();
        } else {
            if (year < Calendar.getInstance().get(Calendar.YEAR)) {
                cardExpirationYear.setError(getContext().getString(R.string.card_expired));
                return false;
            } else {
                if (year >= 3000) {
                    cardExpirationYear.setError(getString(R.string.invalid_value));
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Rejects months outside 1 to 12, and months earlier than the current one in the current year.
     * Calendar.MONTH counts from 0, hence the +1. If the current month is 5, month 4 fails only
     * when the year equals this year, while month 5 passes.
     */
    private boolean validateMonth() {
        int year = Integer.valueOf(cardExpirationYear.getText().toString());
        // A two-digit year, as validateYear reads it.
        if (year < 1000) {
            year += 2000;
        }
        int month = Integer.valueOf(cardExpirationMonth.getText().toString());
        if (month > 12 || month <= 0) {
            cardExpirationMonth.setError(getString(R.string.invalid_value));
            return false;
        }
        if (month < Calendar.getInstance().get(Calendar.MONTH) + 1 && year == Calendar.getInstance().get(Calendar.YEAR)) {
            cardExpirationMonth.setError(getContext().getString(R.string.card_expired));
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save always goes through Braintree whatever hasChanges says, and the item is consumed
        // even when validation fails.
        if (item.getItemId() == R.id.menu_action_save) {
            if (validate()) {
                final CreditCard card = new CreditCard();
                card.cvv = cardCVV.getText().toString();
                card.number = cardNumber.getText().toString();
                card.expirationDate = String.format("%s/%s", cardExpirationMonth.getText().toString(), cardExpirationYear.getText().toString().substring(2));
                Intent braintreeIntent = BrainTreeActivity.getIntent(getContext(), card);
                startActivityForResult(braintreeIntent, REQUEST_CODE_CREDIT_CARD);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only results from the card request are handled. On success, the nonce creates a card when
     * mCard is null and updates it otherwise. On failure, the serialized exception, when data is
     * present, is mapped onto the form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //catch nonce
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREDIT_CARD) {
            if (resultCode == Activity.RESULT_OK) {
                String nonce = data.getStringExtra(BrainTreeActivity.EXTRA_NONCE);
                if (mCard != null) {
                    updatePayment(nonce);
                } else {
                    createPayment(nonce);
                }
            } else {
                if (data != null) {
                    Exception exception = (Exception) data.getSerializableExtra(BrainTreeActivity.EXTRA_ERROR);
                    parseBraintreeException(exception);
                }
            }
        }
    }

    /**
     * A Braintree ErrorWithResponse with a "creditCard" part puts its number, expiration month and
     * CVV messages onto their fields; any other failure shows the general error.
     */
    private void parseBraintreeException(Exception exception) {
        if (!(exception instanceof ErrorWithResponse) || ((ErrorWithResponse) exception).errorFor("creditCard") == null) {
            showError(getString(R.string.screens_request_failed));
        }
        if (exception instanceof ErrorWithResponse) {
            ErrorWithResponse errorWithResponse = (ErrorWithResponse) exception;
            BraintreeError cardErrors = errorWithResponse.errorFor("creditCard");
            if (cardErrors != null) {
                // Specific field error
                BraintreeError numberError = cardErrors.errorFor("number");
                if (numberError != null) {
                    cardNumber.setError(numberError.getMessage());
                }
                BraintreeError expirationMonthError = cardErrors.errorFor("expirationMonth");
                if (expirationMonthError != null) {
                    cardExpirationMonth.setError(expirationMonthError.getMessage());
                }
                BraintreeError cvvError = cardErrors.errorFor("cvv");
                if (cvvError != null) {
                    cardCVV.setError(cvvError.getMessage());
                }
            }
        }
    }

    /**
     * Parses "MM/yy", so "03/27" gives March, with the year resolved by SimpleDateFormat's
     * two-digit-year rule. Text that cannot be parsed falls back to the current date, so the form
     * then shows the current month and year.
     */
    private Date parseCardExpirationDate(String expirationDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/yy", Locale.US);
        Date result = new Date();
        try {
            result = simpleDateFormat.parse(expirationDate);
        } catch (ParseException e) {

        }
        return result;
    }

    /**
     * Shows the card as eight asterisks followed by the stored number, with the expiry as a
     * two-digit month and a four-digit year. The text is set before the watchers are added, so it
     * does not mark the form changed. A null card leaves the fields as they are.
     */
    private void bindData(CreditCard creditCard) {
        if (creditCard != null) {
            mCard = creditCard;

            cardNumber.setText(String.format("********%s", creditCard.number));
            Date date = parseCardExpirationDate(creditCard.expirationDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            cardExpirationMonth.setText(String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1));
            cardExpirationYear.setText(String.format(Locale.US, "%04d", calendar.get(Calendar.YEAR)));
        }
        cardExpirationMonth.addTextChangedListener(this);
        cardExpirationYear.addTextChangedListener(this);
        cardNumber.addTextChangedListener(this);
        cardCVV.addTextChangedListener(this);
    }

    /**
     * Shared success handler for create and update. In onboarding it passes the saved card on to
     * the onboarding flow; in edit mode it announces the update and leaves the screen through the
     * activity's back handling. Progress is hidden in every case.
     */
    private void onPaymentUpdated(CreditCardContainer creditCardContainer) {
        Log.d(TAG, "onPaymentUpdated: ");
        if (creditCardContainer != null) {
            if (isOnboarding()) {
                EventBus.getDefault().post(new OnboardingPaymentConfirmedEvent(creditCardContainer.creditCard));
            } else {
                EventBus.getDefault().post(new PaymentUpdatedEvent(creditCardContainer.creditCard));
                getActivity().onBackPressed();
            }
        } else {
            showDebugError("credit card container is null");
        }
        hideProgress();
    }

    /**
     * Sends a new nonce to create the user's card. Failures hide progress and show the invalid
     * card details message rather than field errors.
     */
    private void createPayment(String paymentNonce) {
        showProgress();
        Api.getCreditCardService().createUserCreditCard(PreferenceHelper.getToken(getContext()),
                PreferenceHelper.getUserId(getContext()), new CreditCardNonceContainer(paymentNonce))
                .subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .compose(bindToLifecycle())
                .subscribe(this::onPaymentUpdated, e -> {
                    Log.e(TAG, "failure create payment: ", e);
                    hideProgress();
                    showError(getString(R.string.invalid_credit_card_details));
                });
    }

    /**
     * Same pipeline as createPayment but calls the update endpoint; it is used when a card is
     * already known.
     */
    private void updatePayment(String paymentNonce) {
        showProgress();
        Api.getCreditCardService().updateUserCreditCard(PreferenceHelper.getToken(getContext()),
                PreferenceHelper.getUserId(getContext()), new CreditCardNonceContainer(paymentNonce))
                .subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .compose(bindToLifecycle())
                .subscribe(this::onPaymentUpdated, e -> {
                    Log.e(TAG, "failure updat payment: ", e);
                    hideProgress();
                    showError(getString(R.string.invalid_credit_card_details));
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any keystroke in a watched field marks the form edited; nothing here resets the flag.
        hasChanges = true;
    }

    /**
     * EventBus handler: a posted card, such as the one PaymentFragmentView broadcasts after
     * loading, refills the form through bindData.
     */
    public void onEvent(PaymentUpdatedEvent event) {
        bindData(event.getCreditCard());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * The title depends on the mode: setup during onboarding, edit otherwise.
     */
    @Override
    public String getTitle() {
        return getString(isOnboarding() ? R.string.title_credit_card_setup : R.string.title_credit_card_edit);
    }
}
