/*
 * Wraps a credit card object under the JSON key "credit_card".
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class CreditCardContainer {
    @SerializedName("credit_card")
    public CreditCard creditCard;
}
