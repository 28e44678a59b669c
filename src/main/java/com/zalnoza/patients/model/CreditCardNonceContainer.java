/*
 * Wraps a nonce under "credit_card", giving the same JSON shape as CreditCardCreateParam.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class CreditCardNonceContainer {
    @SerializedName("credit_card")
    public CreditCardNonce creditCardNonce;
    
    public CreditCardNonceContainer(String nonce) {
        creditCardNonce = new CreditCardNonce(nonce);
    }
}
