/*
 * Declares one Retrofit endpoint that updates a patient's state and returns the resulting
 * PatientState.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.PatientState;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface PatientService {
    /**
     * The PUT sends no body, only the path id.
     */
    @PUT("api/v1/patients/{id}/state")
    Observable<PatientState> updatePatientState(@Header("Authorization") String header, @Path("id") String patientId);
}
