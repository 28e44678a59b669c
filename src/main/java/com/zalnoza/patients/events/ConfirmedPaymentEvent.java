/*
 * Carries the credit card whose payment details were confirmed, in a final field.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.CreditCard;

public class ConfirmedPaymentEvent {

    public final CreditCard creditCard;

    public ConfirmedPaymentEvent(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

}
