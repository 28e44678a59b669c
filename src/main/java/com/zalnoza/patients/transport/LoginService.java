/*
 * Declares the Retrofit endpoints for logging in and checking an email's status.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.UserContainer;
import com.zalnoza.patients.model.UserStatusContainer;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginService {

    @POST("api/v1/login")
    Observable<UserContainer> login(@Header("Authorization") String header);

    /**
     * Sends no Authorization header; the email goes as a plain query parameter.
     */
    @GET("api/v1/users/status")
    Observable<UserStatusContainer> validateEmail(@Query(value = "email") String email);

}
