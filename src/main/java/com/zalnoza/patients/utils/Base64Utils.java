package com.zalnoza.patients.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of a string's UTF-8 bytes, on one line.
 */
public class Base64Utils {

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
