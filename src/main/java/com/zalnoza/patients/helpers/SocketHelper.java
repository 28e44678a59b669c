package com.zalnoza.patients.helpers;

import android.net.Uri;
import android.text.TextUtils;

import com.zalnoza.patients.transport.RetrofitService;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URI;

/**
 * The realtime server's socket.io connection. With the "patients.server" setting, the realtime socket
 * listens on the port after that server's.
 */
public class SocketHelper {

    private static final String REALTIME_URL = "https://realtime.clinic-app.example/";
    private static final SocketHelper INSTANCE = new SocketHelper();

    public static SocketHelper getInstance() {
        return INSTANCE;
    }

    /** A new, not yet connected socket carrying the realtime token (query "token"); null without a token. */
    public Socket getStatusSocket(String realtimeToken) {
        if (TextUtils.isEmpty(realtimeToken)) {
            return null;
        }
        URI uri = URI.create(RetrofitService.applyServerSetting(REALTIME_URL));
        if (!TextUtils.isEmpty(System.getProperty(RetrofitService.SERVER_PROPERTY))) {
            uri = URI.create(uri.getScheme() + "://" + uri.getHost() + ":" + (uri.getPort() + 1) + uri.getRawPath());
        }
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.query = "token=" + Uri.encode(realtimeToken);
        return IO.socket(uri, options);
    }
}
