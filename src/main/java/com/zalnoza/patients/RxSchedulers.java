/*
 * Names the schedulers the rest of the code subscribes and observes on; network and io both map to
 * the shared RxJava io pool.
 */
package com.zalnoza.patients;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * The schedulers the app works on: network and io pools, one database thread, the main thread.
 */
public final class RxSchedulers {

    /**
     * A single-thread executor runs database work one task at a time, in submission order; the
     * daemon flag keeps this thread from holding the process open.
     */
    private static final Scheduler DB = Schedulers.from(Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "db");
        thread.setDaemon(true);
        return thread;
    }));

    private RxSchedulers() {
    }

    public static Scheduler network() {
        return Schedulers.io();
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler db() {
        return DB;
    }

    public static Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
