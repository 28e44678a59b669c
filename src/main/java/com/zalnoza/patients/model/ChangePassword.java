/*
 * Request body for a password change, sent as JSON with "password" and "old_password".
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class ChangePassword {
    @SerializedName("password")
    public String password;
    
    @SerializedName("old_password")
    public String oldPassword;

    /**
     * The new password comes first and the old one second.
     */
    public ChangePassword(String password, String oldPassword) {
        this.password = password;
        this.oldPassword = oldPassword;
    }
}
