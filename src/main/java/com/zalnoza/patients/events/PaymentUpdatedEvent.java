/*
 * Carries the credit card after its payment details were updated, in a final field with a getter.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.CreditCard;

public class PaymentUpdatedEvent {

    public final CreditCard creditCard;

    public PaymentUpdatedEvent(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

}
