/*
 * Declares the Retrofit call that posts a token type with the caller's Authorization header value
 * and returns the issued Token as a Single.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.Token;
import com.zalnoza.patients.model.TokenType;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface TokenService {

    @POST("api/v1/token")
    Single<Token> getToken(@Header("Authorization") String header, @Body TokenType tokenType);

}
