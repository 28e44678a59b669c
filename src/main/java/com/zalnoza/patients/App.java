/*
 * Keeps the running Application in a static field set by onCreate, and builds on first request one
 * RxDatabase over the helper's connection, which later callers share.
 */
package com.zalnoza.patients;

import android.app.Application;

import com.zalnoza.patients.db.CupboardDbHelper;
import com.zalnoza.patients.rx.RxCupboard;
import com.zalnoza.patients.rx.RxDatabase;

/**
 * The application; gives the running instance and the one RxDatabase of the process.
 */
public class App extends Application {

    private static App instance;
    private static RxDatabase rxCupboard;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Synchronized so that callers racing on the first call still get a single instance; it reads
     * instance, so it must run only after onCreate has set it.
     */
    public static synchronized RxDatabase getRxCupboard() {
        if (rxCupboard == null) {
            rxCupboard = RxCupboard.withDefault(CupboardDbHelper.getConnection(instance));
        }
        return rxCupboard;
    }
}
