/*
 * Wraps a list of insurance policies under the JSON key "insurance_policies".
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InsurancePolicyListContainer {
    @SerializedName("insurance_policies")
    public List<InsurancePolicy> insurancePolicies;
}
