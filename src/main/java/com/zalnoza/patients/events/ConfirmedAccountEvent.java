/*
 * Carries the user whose account was confirmed, in a final field.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.User;

public class ConfirmedAccountEvent {

    public final User user;

    public ConfirmedAccountEvent(User user) {
        this.user = user;
    }

}
