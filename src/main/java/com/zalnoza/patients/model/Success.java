/*
 * Gson target holding a success flag and an error string.
 */
package com.zalnoza.patients.model;

public class Success {

    public boolean success;
    public String error;

}
