/*
 * Shows the user's saved card read-only, loading it once the view exists. The loaded card is
 * broadcast as a PaymentUpdatedEvent. The onEvent handler here, when registered, fills the number
 * and expiry from it, but only while the fragment is resumed. The confirm button is visible when
 * isNeedConfirmation says so and posts ConfirmedPaymentEvent once a card is known. The edit menu
 * item posts EditPaymentEvent for the host to open the editor.
 */
package com.zalnoza.patients.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.events.ConfirmedPaymentEvent;
import com.zalnoza.patients.events.EditPaymentEvent;
import com.zalnoza.patients.events.PaymentUpdatedEvent;
import com.zalnoza.patients.fragment.base.BaseConfirmationFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.model.CreditCard;
import com.zalnoza.patients.transport.Api;
import com.trello.rxlifecycle4.android.FragmentEvent;

import de.greenrobot.event.EventBus;

public class PaymentFragmentView extends BaseConfirmationFragment {

    public static final String TAG = PaymentFragmentView.class.getSimpleName();
    /**
     * Last toast shown, kept so that a new message can cancel it first.
     */
    private Toast toast;

    @BindView(R.id.confirm)
    View confirmBtn;
    @BindView(R.id.card_number)
    TextView cardNumber;
    @BindView(R.id.card_date)
    TextView cardExpirationDate;
    private CreditCard mCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_payment_view, container, false);
        ButterKnife.bind(this, root);
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @OnClick(R.id.confirm)
    public void onConfirmBtnClick(View v) {
        if (mCard != null) {
            EventBus.getDefault().post(new ConfirmedPaymentEvent(mCard));
        } else {
            showToast(getString(R.string.credit_card_required_message));
        }
    }

    /**
     * Cancels the previous toast so repeated taps replace the message instead of queuing behind
     * it.
     */
    private void showToast(String text) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The subscription lasts until the fragment is destroyed, so a response that arrives while the
     * fragment is paused is still handled. The card reaches the views through the posted event,
     * not through a direct bindData call.
     */
    private void loadData() {
        showProgress();
        Api.getCreditCardService().getUserCreditCard(PreferenceHelper.getToken(getContext()),
                PreferenceHelper.getUserId(getContext()))
                .subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doOnComplete(this::hideProgress)
                .subscribe(creditCardContainer -> {
                    Log.d(TAG, "success load cards:");
                    hideProgress();
                    if (creditCardContainer == null) {
                        showDebugError("creditCardContainer is null");
                    } else {
                        // mCard is set here as well, so confirm works even when bindData returns
                        // early.
                        mCard = creditCardContainer.creditCard;
                        EventBus.getDefault().post(new PaymentUpdatedEvent(mCard));
                        confirmBtn.setVisibility(isNeedConfirmation() ? View.VISIBLE : View.GONE);
                    }
                }, e -> {
                    Log.e(TAG, "failure load cards:", e);
                    hideProgress();
                    showError(getString(R.string.screens_request_failed));
                });
    }

    private void bindData(CreditCard creditCard) {
        // Views are only written while the fragment is resumed; a card that arrives earlier still
        // sets mCard in loadData, but not the text.
        if (!isResumed()) {
            return;
        }
        if (creditCard != null) {
            mCard = creditCard;

            cardNumber.setText(String.format("********%s", creditCard.number));
            cardExpirationDate.setText(creditCard.expirationDate);
        }
    }

    private void editCard(CreditCard creditCard) {
        EventBus.getDefault().post(new EditPaymentEvent(creditCard));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_edit, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Edit is ignored while a request is in progress. Every item id, including ones not handled
     * here, is reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_edit) {
            if (!isInProgress()) {
                editCard(mCard);
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEvent(PaymentUpdatedEvent event) {
        bindData(event.getCreditCard());
    }


    @Override
    public String getTitle() {
        return getString(R.string.title_credit_card);
    }

}
