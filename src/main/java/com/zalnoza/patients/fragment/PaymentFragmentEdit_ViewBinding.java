/*
 * Connects PaymentFragmentEdit's annotated fields to views in the inflated layout and forwards
 * confirm clicks to onConfirmButtonClick; ButterKnife.bind in the fragment creates it. The
 * constructor fills every field and throws if an id is missing or has the wrong type. unbind
 * reverses all of it.
 */
package com.zalnoza.patients.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class PaymentFragmentEdit_ViewBinding implements Unbinder {
    private PaymentFragmentEdit target;

    private View confirmView;

    public PaymentFragmentEdit_ViewBinding(final PaymentFragmentEdit target, View source) {
        this.target = target;

        View view;
        target.cardNumber = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumber'", TextView.class);
        target.cardNumberClear = Utils.findRequiredViewAsType(source, R.id.card_number_clear, "field 'cardNumberClear'", ImageView.class);
        target.cardExpirationMonth = Utils.findRequiredViewAsType(source, R.id.card_month, "field 'cardExpirationMonth'", TextView.class);
        target.cardExpirationYear = Utils.findRequiredViewAsType(source, R.id.card_year, "field 'cardExpirationYear'", TextView.class);
        target.cardCVV = Utils.findRequiredViewAsType(source, R.id.card_cvv, "field 'cardCVV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirmButtonClick'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
        confirmView = view;
        // The debouncing listener drops rapid repeat taps before calling the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConfirmButtonClick(clicked);
            }
        });
    }

    /**
     * Clears the fragment's view fields and the click listener. Because target is nulled first, a
     * second call throws.
     */
    @Override
    public void unbind() {
        PaymentFragmentEdit target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardNumber = null;
        target.cardNumberClear = null;
        target.cardExpirationMonth = null;
        target.cardExpirationYear = null;
        target.cardCVV = null;
        target.confirm = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
