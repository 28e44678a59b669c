/*
 * Carries an avatar string under the JSON key "avatar", set once through the constructor.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class Avatar {

    @SerializedName("avatar")
    public String avatar;

    public Avatar(final String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
