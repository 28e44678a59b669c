/*
 * Request body for checking a PIN against an email address; both fields are fixed at construction.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

/**
 * Serializes as {"pin": pin, "email": email}.
 */
public class ValidatePinByEmail {
    @SerializedName("pin")
    public final String pin;

    @SerializedName("email")
    public final String email;

    public ValidatePinByEmail(final String pin, final String email) {
        this.pin = pin;
        this.email = email;
    }
}
