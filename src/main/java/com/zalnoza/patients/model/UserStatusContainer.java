/*
 * Gson wrapper that places the user status under the "user_status" key.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class UserStatusContainer {

    @SerializedName("user_status")
    public UserStatus userStatus;
}
