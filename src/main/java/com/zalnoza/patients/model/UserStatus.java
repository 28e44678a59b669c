/*
 * Gson target holding only whether the user is confirmed.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class UserStatus {

    @SerializedName("is_confirmed")
    public boolean isConfirmed;
}
