/*
 * Declares the Retrofit calls for pin login: sending a pin by text message or by email, then
 * verifying it.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.Email;
import com.zalnoza.patients.model.MobilePhone;
import com.zalnoza.patients.model.Success;
import com.zalnoza.patients.model.UserContainer;
import com.zalnoza.patients.model.ValidatePinByEmail;
import com.zalnoza.patients.model.ValidatePinByMobilePhone;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StartupService {


    @POST("api/v3/pins/send_text_message")
    Single<Success> sendPinByPhone(@Body MobilePhone mobilePhone);


    @POST("api/v3/pins/send_email")
    Single<Success> sendPinByEmail(@Body Email email);


    /**
     * Both verifyPin overloads hit the same URL, and the compiler picks one by the body's static
     * type.
     */
    @POST("api/v3/login/verify_pin")
    Single<UserContainer> verifyPin(@Body ValidatePinByMobilePhone validatePinByMobilePhone);

    @POST("api/v3/login/verify_pin")
    Single<UserContainer> verifyPin(@Body ValidatePinByEmail validatePinByEmail);
}
