/*
 * Holds a payment method nonce, written to JSON as "payment_method_nonce".
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class CreditCardNonce {

    @SerializedName("payment_method_nonce")
    public String nonce;
    
    public CreditCardNonce(String theNonce){
        nonce = theNonce; 
    }
}
