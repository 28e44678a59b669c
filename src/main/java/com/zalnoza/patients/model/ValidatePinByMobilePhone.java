/*
 * Request body for checking a PIN against a mobile phone number; the phone field goes out under
 * the key mobile_phone.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

/**
 * Serializes as {"pin": pin, "mobile_phone": phone}.
 */
public class ValidatePinByMobilePhone {
    @SerializedName("pin")
    public final String pin;

    @SerializedName("mobile_phone")
    public final String phone;

    public ValidatePinByMobilePhone(final String pin, final String phone) {
        this.pin = pin;
        this.phone = phone;
    }
}
