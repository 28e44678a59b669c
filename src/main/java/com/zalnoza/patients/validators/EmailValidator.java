/*
 * Accepts an email only when it is non-empty and, once surrounding whitespace is trimmed, matches
 * Android's email-address pattern.
 */
package com.zalnoza.patients.validators;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks an email address's form.
 */
public class EmailValidator {

    public static boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
