/*
 * Carries the credit card to be edited; the final field is set once and read through the field or
 * getCreditCard.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.CreditCard;

public class EditPaymentEvent {

    public final CreditCard creditCard;

    public EditPaymentEvent(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

}
