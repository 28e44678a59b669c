package com.zalnoza.patients.fragment;

import com.zalnoza.patients.model.InsurancePolicyContainer;
import com.zalnoza.patients.model.PatientsContainer;

import io.reactivex.rxjava3.functions.BiFunction;

/**
 * Stateless combiner for a patients container and a policy container, so one shared instance
 * serves every caller.
 */
public final class InsuranceFragmentEditBiFunction implements BiFunction {

  public static final InsuranceFragmentEditBiFunction INSTANCE = new InsuranceFragmentEditBiFunction();

  private InsuranceFragmentEditBiFunction() {
  }

  @Override
  public final Object apply(Object p1, Object p2) throws Throwable {
    // These casts throw ClassCastException if the arguments arrive in the other order or with
    // other types.
    PatientsContainer patients = (PatientsContainer) p1;
    InsurancePolicyContainer policy = (InsurancePolicyContainer) p2;
    // Runs the callback for its side effect and passes the policy container through.
    InsuranceFragmentEdit._lambda$null$18(patients, policy);
    return policy;
  }
}
