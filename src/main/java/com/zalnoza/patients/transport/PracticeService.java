/*
 * Declares the Retrofit call that fetches one practice by its numeric id, authorized by the
 * caller's header value, as a Single.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.PracticeContainer;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface PracticeService {
    @GET("api/v1/practices/{id}")
    Single<PracticeContainer> getPractice(@Header("Authorization") String header, @Path("id") int id);
}
