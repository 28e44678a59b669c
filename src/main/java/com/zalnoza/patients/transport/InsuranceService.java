/*
 * Declares Retrofit endpoints for insurance policies and a user's patients. Every call sends the
 * caller's Authorization header value and returns an Observable of the decoded container.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.InsurancePolicyContainer;
import com.zalnoza.patients.model.InsurancePolicyId;
import com.zalnoza.patients.model.PatientsContainer;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface InsuranceService {

    @GET("api/v3/users/{id}/insurance_policies/{insurance_policy_id}")
    Observable<InsurancePolicyContainer> getUserInsurancePolicy(@Header("Authorization") String header, @Path("id") String id, @Path("insurance_policy_id") String insurancePolicyId );

    /**
     * Creation posts to a top-level path with no user id, so the body alone carries the policy.
     */
    @POST("api/v3/insurance_policies")
    Observable<InsurancePolicyContainer> createUserInsurancePolicy( @Header("Authorization") String header, @Body InsurancePolicyContainer insurancePolicyContainer);

    @PUT("api/v3/insurance_policies/{insurance_policy_id}")
    Observable<InsurancePolicyContainer> updateUserInsurancePolicy( @Header("Authorization") String header, @Path("insurance_policy_id") String insurancePolicyId, @Body InsurancePolicyContainer insurancePolicyContainer);


    /**
     * Listed here under the v2 API; the path id is the user's id.
     */
    @GET("api/v2/users/{id}/patients")
    Observable<PatientsContainer> getUserPatients(@Header("Authorization") String header, @Path("id") String id);


    /**
     * Here the path id is a patient's id, and the body names the policy to attach.
     */
    @PUT("api/v2/patients/{id}/set_insurance_policy")
    Observable<PatientsContainer> setInsurancePolicy(@Header("Authorization") String header, @Path("id") String patientId, @Body InsurancePolicyId insurancePolicyId);
}
