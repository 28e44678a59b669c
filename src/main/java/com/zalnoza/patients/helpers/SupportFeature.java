/*
 * Passes the signed-in user's name and email to the support chat library, clears that identity
 * again, and starts the chat screen.
 */
package com.zalnoza.patients.helpers;

import android.content.Context;
import android.content.Intent;

import com.zalnoza.patients.model.User;

import zendesk.chat.Chat;
import zendesk.chat.ChatActivity;

/**
 * The support chat: who the visitor is, and opening the chat screen.
 */
public class SupportFeature {

    public static void registerUser(Context context, User user) {
        // With no user nothing is sent, so any earlier visitor info stays in place.
        if (user == null) {
            return;
        }
        // Null name parts become empty and trim drops the spare space; a user with only a last
        // name gets just that name.
        String name = ((user.firstName == null ? "" : user.firstName) + " "
                + (user.lastName == null ? "" : user.lastName)).trim();
        Chat.setVisitorInfo(name, user.email);
    }

    public static void resetUserIdentity(Context context) {
        Chat.resetIdentity();
    }

    public static void showChat(Context context) {
        context.startActivity(new Intent(context, ChatActivity.class));
    }
}
