/*
 * Carries one email address as JSON {"email": value}, fixed at construction.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class Email {
    @SerializedName("email")
    public final String email;

    public Email(final String email) {
        this.email = email;
    }
}
