/*
 * Sends appointment telemetry events to a separate service host. getEventObservable picks the
 * SauronService endpoint that matches the event's type and passes the event's query map along.
 * sendEvent subscribes to that request in the background, and sendUIEvent first builds a UI event
 * from an action string.
 */
package com.zalnoza.patients.transport;

import android.util.Log;

import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.model.SauronEvent;

import io.reactivex.rxjava3.core.Single;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public class Sauron extends RetrofitService {

    public static final String TAG = Sauron.class.getSimpleName();

    /**
     * Uses its own base URL rather than the one Api uses.
     */
    public static Retrofit getSauron() {
        return getRetrofit("https://sauron.prod.clinic-app.example/");
    }

    public static void sendEvent(final String appointmentId, final SauronEvent event) {
        // The request runs on the network scheduler while both log callbacks run on the UI
        // scheduler. ignoreElement drops the response body, so only success or failure is logged.
        getEventObservable(appointmentId, event).subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .ignoreElement()
                .subscribe(()-> Log.d(TAG, "sent SauronEvent: " + event.getType()),
                        e-> Log.e(TAG, "error during sending SauronEvent: ", e));
    }

    public static void sendUIEvent(String appointmentId, String action) {

        sendEvent(appointmentId, new SauronEvent.UIEventBuilder(action)
                .build());
    }

    public static Single<ResponseBody> getEventObservable(String appointmentId, SauronEvent event) {
        // The same parameter map goes to whichever endpoint the type selects.
        Map<String, String> params = event.toQueryMap();

        switch (event.getType()) {
            case SESSION:
                return getSauronService().sendSeessionEvent(appointmentId, params);
            case UI:
                return getSauronService().sendUIEvent(appointmentId, params);
            case ERROR:
                return getSauronService().sendError(appointmentId, params);
            case NETWORK_AUDIO:
                return getSauronService().sendNetworkAudioEvent(appointmentId, params);
            case NETWORK_VIDEO:
                return getSauronService().sendNetworkVideoEvent(appointmentId, params);
            default:
                return Single
                        .fromCallable(() -> {
                            Log.e(TAG, "Sauron didn't understand this event type");
                            return null;
                        });

        }
    }

    public static SauronService getSauronService() {
        // A new service proxy is created from getSauron on each call.
        return getSauron().create(SauronService.class);
    }
}
