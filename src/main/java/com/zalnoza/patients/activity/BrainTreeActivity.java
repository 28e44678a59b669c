/*
 * Shows only a centered spinner while it fetches a client token for the signed-in user, tokenizes
 * the card from the intent with it, and returns the outcome to the caller before finishing.
 * Callers start it for a result with the intent from getIntent(Context, CreditCard).
 */
package com.zalnoza.patients.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.braintreepayments.api.CardClient;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.model.CreditCard;
import com.zalnoza.patients.transport.Api;

/**
 * Turns a card into a Braintree payment nonce: RESULT_OK with EXTRA_NONCE, or RESULT_CANCELED
 * with the exception under EXTRA_ERROR.
 */
public class BrainTreeActivity extends BaseActivity {
    public static final String TAG = BrainTreeActivity.class.getSimpleName();
    public static final String EXTRA_NONCE = "extra_nonce";
    public static final String EXTRA_ERROR = "extra_error";
    /**
     * Private: the card arrives only through getIntent(Context, CreditCard), which stores it under
     * this key.
     */
    private static final String EXTRA_CARD = "extra_card";

    public static Intent getIntent(Context context, CreditCard card) {
        Intent intent = new Intent(context, BrainTreeActivity.class);
        intent.putExtra(EXTRA_CARD, card);
        return intent;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Read in onCreate with no check of savedInstanceState, so a recreated activity runs the
        // whole request again.
        CreditCard card = getIntent().getParcelableExtra(EXTRA_CARD);
        // Tokenizing happens in map, before observeOn, so it runs on the network thread; an
        // exception it throws reaches the error branch just like a failed request.
        getCompositeDisposable().add(
                Api.getCreditCardService().getCreditCardToken(PreferenceHelper.getToken(this), PreferenceHelper.getUserId(this))
                        .subscribeOn(RxSchedulers.network())
                        .map(token -> new CardClient(token.token).tokenize(card.number, card.expirationDate, card.cvv))
                        .observeOn(RxSchedulers.ui())
                        .subscribe(nonce -> {
                            setResult(RESULT_OK, new Intent().putExtra(EXTRA_NONCE, nonce));
                            finish();
                        }, e -> {
                            Log.e(TAG, "tokenize card:", e);
                            // The exception goes into the result intent as a Serializable, which
                            // every Throwable is.
                            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, e));
                            finish();
                        }));
    }
}
