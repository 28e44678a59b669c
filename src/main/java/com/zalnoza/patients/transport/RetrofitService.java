/*
 * Creates Retrofit instances that share one OkHttp client, convert bodies with Gson and return
 * RxJava 3 types that run the call on the subscribing thread. Every response passes through an
 * interceptor that posts an update-required event on the default EventBus for status 406 and still
 * hands the response on. Base URLs go through applyServerSetting first, and the socket helper uses
 * the same method, so one system property redirects both kinds of traffic.
 */
package com.zalnoza.patients.transport;

import com.zalnoza.patients.events.UpdateRequiredEvent;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. The system property "patients.server" (e.g. http://127.0.0.1:8080),
 * when set, replaces scheme, host and port of every server URL; an HTTP 406 posts UpdateRequiredEvent.
 */
public class RetrofitService {

    public static final String SERVER_PROPERTY = "patients.server";

    /**
     * A single static client, so its connection pool is shared by every Retrofit built here.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                // Posted on the calling network thread; the caller still receives the 406 response
                // as usual.
                if (response.code() == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                    EventBus.getDefault().post(new UpdateRequiredEvent());
                }
                return response;
            })
            .build();

    public static Retrofit getRetrofit(String baseUrl) {
        // A new Retrofit is built on every call; the server setting is read at that moment, so a
        // change applies to later builds only.
        return new Retrofit.Builder()
                .baseUrl(applyServerSetting(baseUrl))
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
                .build();
    }

    /**
     * Gives the url with scheme, host and port of the "patients.server" setting; unset, the url as is.
     */
    public static String applyServerSetting(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        // URI.create throws IllegalArgumentException when the setting or the url is malformed.
        URI target = URI.create(server);
        URI source = URI.create(url);
        // Only scheme and authority come from the setting; path, query and fragment are taken from
        // url. For example, a url with path /v1/ and query a=b keeps both under the setting's host
        // and port.
        StringBuilder result = new StringBuilder(target.getScheme()).append("://").append(target.getRawAuthority());
        // The raw getters keep percent-escapes as they are, so encoded characters are copied
        // without being decoded.
        if (source.getRawPath() != null) {
            result.append(source.getRawPath());
        }
        if (source.getRawQuery() != null) {
            result.append('?').append(source.getRawQuery());
        }
        if (source.getRawFragment() != null) {
            result.append('#').append(source.getRawFragment());
        }
        return result.toString();
    }
}
