/*
 * Holds a key and token pair for a video session; with no annotations, any JSON mapping uses the
 * field names themselves.
 */
package com.zalnoza.patients.model;

public class OpenTokCredentials {
    public String key;

    public String token;
}
