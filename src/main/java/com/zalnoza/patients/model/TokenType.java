/*
 * Names a kind of token. The no-argument constructor defaults to web, and the other constructor
 * accepts any string without checking it.
 */
package com.zalnoza.patients.model;

public class TokenType {

    public static final String TYPE_REALTIME = "realtime";
    public static final String TYPE_WEB = "web";

    public String type;

    public TokenType() {
        type = TYPE_WEB;
    }

    public TokenType(String type) {
        this.type = type;
    }
}
