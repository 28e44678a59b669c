/*
 * Declares the Retrofit endpoints for a user's stored credit card and its token, each authorized
 * by a caller-supplied header value.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.CreditCardContainer;
import com.zalnoza.patients.model.CreditCardNonceContainer;
import com.zalnoza.patients.model.Token;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface CreditCardService {

    @GET("api/v1/users/{id}/credit_card")
    Observable<CreditCardContainer> getUserCreditCard(@Header("Authorization") String header, @Path("id") String id);

    /**
     * Fetches a token for the user's card as a separate call from the card itself.
     */
    @GET("api/v1/users/{id}/credit_card/token")
    Observable<Token> getCreditCardToken(@Header("Authorization") String header, @Path("id") String id);


    /**
     * Create and update send the same nonce container body to the same path, differing only in
     * POST versus PUT.
     */
    @POST("api/v1/users/{id}/credit_card")
    Observable<CreditCardContainer> createUserCreditCard(@Header("Authorization") String header, @Path("id") String id, @Body CreditCardNonceContainer creditCardNonceContainer);


    @PUT("api/v1/users/{id}/credit_card")
    Observable<CreditCardContainer> updateUserCreditCard(@Header("Authorization") String header, @Path("id") String id, @Body CreditCardNonceContainer creditCardNonceContainer);
}
