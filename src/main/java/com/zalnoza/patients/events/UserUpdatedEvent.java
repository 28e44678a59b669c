/*
 * Carries the user after an update, held in a final field with a getter.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.User;

public class UserUpdatedEvent {

    public final User user;

    public UserUpdatedEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

}
