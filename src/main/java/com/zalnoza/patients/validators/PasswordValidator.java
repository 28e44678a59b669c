package com.zalnoza.patients.validators;

/**
 * A password needs at least 8 characters.
 */
public class PasswordValidator {

    public static final int MIN_LENGTH = 8;

    public static boolean validatePassword(String password) {
        return password != null && password.length() >= MIN_LENGTH;
    }
}
