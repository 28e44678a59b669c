/*
 * Wraps one insurance policy under the JSON key "insurance_policy" as a request or response body.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class InsurancePolicyContainer {
    @SerializedName("insurance_policy")
    public InsurancePolicy insurancePolicy;

    public InsurancePolicyContainer(InsurancePolicy insurancePolicy) {
        this.insurancePolicy = insurancePolicy;
    }
}
