/*
 * Gson wrapper that places a single user under the "user" key.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class UserContainer {

    @SerializedName("user")
    public User user;

    public UserContainer(User user) {
        this.user = user;
    }
}
