/*
 * Sends a policy id alone as JSON {"insurance_policy_id": value}.
 */
package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

public class InsurancePolicyId {
    @SerializedName("insurance_policy_id")
    public String insurancePolicyId;

    public InsurancePolicyId(String insurancePolicyId) {
        this.insurancePolicyId = insurancePolicyId;
    }
}
