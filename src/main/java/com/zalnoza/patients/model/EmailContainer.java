/*
 * Also sends {"email": value}, the same JSON shape as Email, with a final field set once.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class EmailContainer {
    @SerializedName("email")
    public final String email;

    public EmailContainer(final String email) {
        this.email = email;
    }
}
