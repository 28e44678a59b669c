/*
 * Carries the insurance policy confirmed during onboarding together with a practice. Both are
 * final and set by the constructor, and only the practice has a getter.
 */
package com.zalnoza.patients.events;

import com.zalnoza.patients.model.InsurancePolicy;
import com.zalnoza.patients.model.Practice;

public class OnboardingInsuranceConfirmedEvent {

    public final InsurancePolicy insurancePolicy;

    public final Practice practice;

    public OnboardingInsuranceConfirmedEvent(InsurancePolicy insurancePolicy, Practice practice) {
        this.insurancePolicy = insurancePolicy;
        this.practice = practice;
    }

    public Practice getPractice() {
        return this.practice;
    }

}
