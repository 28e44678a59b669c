/*
 * Declares the Retrofit call that posts an email container to request a password reset, with no
 * Authorization header.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.EmailContainer;

import io.reactivex.rxjava3.core.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ResetPasswordService {

    @POST("api/v1/reset_password")
    Single<ResponseBody> resetPassword(@Body EmailContainer emailContainer);

}
