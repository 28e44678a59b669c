/*
 * Carries a phone number as JSON {"mobile_phone": value}, fixed at construction.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class MobilePhone {
    @SerializedName("mobile_phone")
    public final String phone;

    public MobilePhone(final String phone) {
        this.phone = phone;
    }
}
