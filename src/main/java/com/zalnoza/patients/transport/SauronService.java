/*
 * Declares one Retrofit POST per telemetry event kind. Each is addressed by appointment id, and
 * the event's fields go as URL query parameters rather than a body.
 */
package com.zalnoza.patients.transport;

import io.reactivex.rxjava3.core.Single;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface SauronService {
    /**
     * No Authorization header is sent; the params map becomes the query string, one key per entry.
     */
    @POST("v1/appointments/{appointment_id}/session-event")
    Single<ResponseBody> sendSeessionEvent(@Path("appointment_id") String appointmentId,
                                           @QueryMap Map<String, String> params);

    @POST("v1/appointments/{appointment_id}/ui-event")
    Single<ResponseBody> sendUIEvent(@Path("appointment_id") String appointmentId,
                                     @QueryMap Map<String, String> params);

    /**
     * Error, audio and video events follow the same pattern and differ only in the path's last
     * segment.
     */
    @POST("v1/appointments/{appointment_id}/error-event")
    Single<ResponseBody> sendError(@Path("appointment_id") String appointment_id,
                                   @QueryMap Map<String, String> params);

    @POST("v1/appointments/{appointment_id}/network-audio-event")
    Single<ResponseBody> sendNetworkAudioEvent(@Path("appointment_id") String appointment_id,
                                       @QueryMap Map<String, String> params);

    @POST("v1/appointments/{appointment_id}/network-video-event")
    Single<ResponseBody> sendNetworkVideoEvent(@Path("appointment_id") String appointment_id,
                                       @QueryMap Map<String, String> params);
}
