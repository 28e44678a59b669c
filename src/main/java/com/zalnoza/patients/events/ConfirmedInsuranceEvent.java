/*
 * Carries a confirmed insurance policy together with a practice, both final and set by the
 * constructor.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.InsurancePolicy;
import com.zalnoza.patients.model.Practice;

public class ConfirmedInsuranceEvent {

    public final InsurancePolicy insurancePolicy;
    /**
     * Only practice has a getter; the policy is read straight from its field.
     */
    public final Practice practice;

    public ConfirmedInsuranceEvent(InsurancePolicy insurancePolicy, Practice practice) {
        this.insurancePolicy = insurancePolicy;
        this.practice = practice;
    }

    public Practice getPractice() {
        return this.practice;
    }

}
