/*
 * Declares Retrofit calls to submit an appointment request and to list practices, each authorized
 * by the caller's header value and returning a Single.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.PracticesContainer;
import com.zalnoza.patients.model.RequestAppointmentBody;

import io.reactivex.rxjava3.core.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RequestAppointmentService {


    /**
     * The response body is returned raw, undecoded.
     */
    @POST("api/v3/appointment_request")
    Single<ResponseBody> requestAppointment(@Header("Authorization") String token, @Body RequestAppointmentBody body);
    @GET("api/v3/practices")
    Single<PracticesContainer> getPractices(@Header("Authorization") String token);
}
