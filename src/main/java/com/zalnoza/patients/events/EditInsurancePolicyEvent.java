/*
 * Carries the insurance policy to be edited together with a practice. Both are final, set by the
 * constructor and each returned by its own getter.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.InsurancePolicy;
import com.zalnoza.patients.model.Practice;

public class EditInsurancePolicyEvent {

    public final InsurancePolicy insurancePolicy;
    public final Practice practice;

    public EditInsurancePolicyEvent(InsurancePolicy insurancePolicy, Practice practice) {
        this.insurancePolicy = insurancePolicy;
        this.practice = practice;
    }

    public InsurancePolicy getInsurancePolicy() {
        return insurancePolicy;
    }

    public Practice getPractice() {
        return practice;
    }

}
