/*
 * A stateless, shared RxJava BiFunction for combining a patients container with an insurance
 * policy container. It hands both to InsuranceFragmentEdit.passCreatedPolicy and then emits the
 * same policy object, so downstream operators still receive the policy.
 */
package com.zalnoza.patients.fragment;

import com.zalnoza.patients.model.InsurancePolicyContainer;
import com.zalnoza.patients.model.PatientsContainer;

import io.reactivex.rxjava3.functions.BiFunction;

public final class InsuranceFragmentEditBiFunction
        implements BiFunction<PatientsContainer, InsurancePolicyContainer, InsurancePolicyContainer> {

  /**
   * This is the single shared instance. The private constructor blocks other instances, which
   * works because the function keeps no fields.
   */
  public static final InsuranceFragmentEditBiFunction INSTANCE = new InsuranceFragmentEditBiFunction();

  private InsuranceFragmentEditBiFunction() {
  }

  @Override
  public final InsurancePolicyContainer apply(PatientsContainer patients, InsurancePolicyContainer policy) throws Throwable {
    // Runs the combiner and passes the policy container through.
    InsuranceFragmentEdit.passCreatedPolicy(patients, policy);
    return policy;
  }
}
