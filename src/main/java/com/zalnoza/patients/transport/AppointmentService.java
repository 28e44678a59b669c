/*
 * Declares the appointment endpoints as a Retrofit interface. Each call takes a ready-made
 * Authorization header value, fills the path from the given ids, and returns an RxJava stream of
 * the decoded response.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.model.AppointmentContainer;
import com.zalnoza.patients.model.AppointmentListContainer;
import com.zalnoza.patients.model.VideoSessionContainer;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AppointmentService {

    @GET("api/v3/users/{id}/appointments")
    Observable<AppointmentListContainer> getUserAppointments(@Header("Authorization") String header, @Path("id") String userId);


    /**
     * Same path as the list call, filtered by scheduled time. encoded = true sends the range
     * string as given, so the caller must already percent-encode it.
     */
    @GET("api/v3/users/{id}/appointments")
    Observable<AppointmentListContainer> searchUserAppointments(@Header("Authorization") String header, @Path("id") String userId, @Query(value = "search[scheduled_at]", encoded = true) String dateRangeFilter);

    @GET("api/v3/users/{id}/appointments/{appointment_id}")
    Observable<AppointmentContainer> getAppointment(@Header("Authorization") String header, @Path("id") String userId, @Path("appointment_id") String appointmentId);

    /**
     * The supported provider filter is fixed in the path template, so every request carries it.
     */
    @GET("api/v3/users/{id}/appointments/{global_appointment_id}/video_session?supported_providers[]=twilio")
    Observable<VideoSessionContainer> getVideoSession(@Header("Authorization") String token,
                                                      @Path("id") String userId, @Path("global_appointment_id") String appointmentId);


    /**
     * Keyed by appointment id alone under the v1 API; the raw body is returned undecoded.
     */
    @POST("api/v1/appointments/{appointment_id}/consent")
    Single<ResponseBody> consent(@Header("Authorization") String token, @Path("appointment_id") String appointmentId);
}
