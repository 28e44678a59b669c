package com.zalnoza.patients.utils;

import android.text.TextUtils;

import com.zalnoza.patients.transport.Api;

/**
 * Turns the server's relative file paths into full URLs.
 */
public class UrlUtils {

    /**
     * A relative path is resolved against the API's base URL; an absolute or empty url stays.
     */
    public static String completeUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return Api.getRetrofit().baseUrl().resolve(url).toString();
    }
}
