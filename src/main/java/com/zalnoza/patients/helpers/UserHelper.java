/*
 * Stores the whole user as JSON in its own preferences file and mirrors its token and id into
 * PreferenceHelper, so both stores agree after a save.
 */
package com.zalnoza.patients.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.zalnoza.patients.model.User;

/**
 * Keeps the signed-in user (as JSON) with its token and id.
 */
public class UserHelper {

    private static final String PREFERENCES = "user";
    private static final String KEY_USER = "user";

    /**
     * Expects a non-null user, since it reads the user's fields directly.
     */
    public static void saveUser(Context context, User user) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER, new Gson().toJson(user)).apply();
        // A user without a token keeps the stored session token instead of clearing it.
        if (user.authenticationToken != null) {
            PreferenceHelper.setToken(context, user.authenticationToken);
        }
        PreferenceHelper.setUserId(context, user.id);
    }

    public static User loadUser(Context context) {
        String json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_USER, null);
        // Returns null before any save; fields absent from the JSON keep the defaults Gson gives
        // them.
        return json == null ? null : new Gson().fromJson(json, User.class);
    }
}
