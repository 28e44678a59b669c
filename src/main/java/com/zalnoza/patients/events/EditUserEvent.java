/*
 * Carries the user to be edited, held in a final field with a getter.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.User;

public class EditUserEvent {

    public final User user;

    public EditUserEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

}
