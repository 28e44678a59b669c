/*
 * Declares Retrofit endpoints for reading and changing a user's profile, avatar, password,
 * insurance setup and status. Each is keyed by user id and authorized by the caller's header
 * value.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.Avatar;
import com.zalnoza.patients.model.ChangePassword;
import com.zalnoza.patients.model.Success;
import com.zalnoza.patients.model.UserContainer;
import com.zalnoza.patients.model.UserStatusContainer;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface UserService {

    /**
     * The PATCH sends no body.
     */
    @PATCH("api/v1/users/{id}/setup_self_pay")
    Observable<Success> setSelfPayInsurance(@Header("Authorization") String header, @Path("id") String id);

    @GET("api/v1/users/{id}")
    Observable<UserContainer> getUser(@Header("Authorization") String header, @Path("id") String id);

    @PUT("api/v1/users/{id}")
    Observable<UserContainer> updateUser(@Header("Authorization") String header, @Path("id") String id, @Body UserContainer userContainer);

    /**
     * The part name closes its quote early, so the multipart Content-Disposition header carries a
     * filename of image.png along with the field name file.
     */
    @Multipart
    @POST("api/v1/users/{id}/avatar")
    Observable<Avatar> updateUserAvatar(@Header("Authorization") String header, @Path("id") String id, @Part("file\"; filename=\"image.png\" ") RequestBody file);

    @POST("api/v1/users/{id}/change_password")
    Observable<Success> changePassword(@Header("Authorization") String header, @Path("id") String id, @Body ChangePassword changePassword);

    /**
     * Unlike the email check in LoginService, this status call needs both the header and the user
     * id.
     */
    @GET("api/v1/users/{id}/status")
    Observable<UserStatusContainer> getUserStatusConfirmation(@Header("Authorization") String header, @Path("id") String id);
}
