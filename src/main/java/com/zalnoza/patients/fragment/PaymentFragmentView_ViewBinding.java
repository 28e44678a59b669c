/*
 * Binds PaymentFragmentView's confirm button and two text fields from the inflated layout, and
 * routes confirm clicks through a debouncing listener to onConfirmBtnClick. A missing id throws
 * while binding; unbind clears the fields and the listener, and throws if called twice.
 */
package com.zalnoza.patients.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class PaymentFragmentView_ViewBinding implements Unbinder {
    private PaymentFragmentView target;

    private View confirmView;

    public PaymentFragmentView_ViewBinding(final PaymentFragmentView target, View source) {
        this.target = target;

        View view;
        // confirmBtn is declared as a plain View, so no cast is needed here, unlike the two text
        // fields below.
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirmBtn' and method 'onConfirmBtnClick'");
        target.confirmBtn = view;
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConfirmBtnClick(clicked);
            }
        });
        target.cardNumber = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumber'", TextView.class);
        target.cardExpirationDate = Utils.findRequiredViewAsType(source, R.id.card_date, "field 'cardExpirationDate'", TextView.class);
    }

    @Override
    public void unbind() {
        PaymentFragmentView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.confirmBtn = null;
        target.cardNumber = null;
        target.cardExpirationDate = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
