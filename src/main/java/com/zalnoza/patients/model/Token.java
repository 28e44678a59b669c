/*
 * Gson target carrying a single token string.
 */
package com.zalnoza.patients.model;

public class Token {

    public String token;
}
