/*
 * Declares the Retrofit call that fetches the payer list with the caller's Authorization header
 * value.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.PayerList;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface PayerService {

    @GET("api/v3/payers")
    Observable<PayerList> getPayers(@Header("Authorization") String header);

}
