/*
 * Carries the credit card confirmed during onboarding, held in a final field set by the
 * constructor.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.CreditCard;

public class OnboardingPaymentConfirmedEvent {

    public final CreditCard creditCard;

    public OnboardingPaymentConfirmedEvent(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

}
