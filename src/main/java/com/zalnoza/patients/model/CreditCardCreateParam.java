/*
 * Builds the JSON body {"credit_card": {"payment_method_nonce": nonce}} from a nonce string.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class CreditCardCreateParam {
    @SerializedName("credit_card")
    public CreditCardNonce creditCard;

    public CreditCardCreateParam(String nonce){
        creditCard = new CreditCardNonce();
        creditCard.paymentMethodNonce = nonce;
    }
    
    /**
     * Inner class with a private constructor, so only the outer constructor creates it.
     */
    public class CreditCardNonce {
        @SerializedName("payment_method_nonce")
        public String paymentMethodNonce;

        private CreditCardNonce() {
        }
    }
}
