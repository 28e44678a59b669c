/*
 * Declares one Retrofit endpoint that posts a network statistics container with the caller's
 * Authorization header and returns the raw response body.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.NetworkStatsContainer;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface NetworkStatsService {
    @POST("api/v1/network_tests")
    Observable<ResponseBody> networkTests(@Header("Authorization") String header, @Body NetworkStatsContainer networkStatsContainer);
}
