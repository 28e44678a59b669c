/*
 * Wraps a list of payers under the JSON key "payers".
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayerList {
    @SerializedName("payers")
    public List<Payer> payers;
}
