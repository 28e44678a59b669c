/*
 * Runs a started, unbound service whose only work is to show an ongoing, low-importance
 * notification naming the practitioner and to hold foreground status until it is stopped. Callers
 * pair start at the beginning of a visit with stop at its end, and onDestroy then removes the
 * notification.
 */
package com.zalnoza.patients.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.capital_health.patients.R;

/**
 * Keeps the app in the foreground with an ongoing "Visit with <practitioner>" notification while the
 * visit screen lives.
 */
public class VOIPService extends Service {

    private static final String EXTRA_PRACTITIONER_NAME = "practitioner_name";
    private static final String CHANNEL_ID = "visit";
    /**
     * A fixed id, so each start replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 10101;

    /**
     * Calling start while the service runs delivers another onStartCommand, which updates the name
     * in the notification.
     */
    public static void start(Context context, String practitionerName) {
        context.startService(new Intent(context, VOIPService.class).putExtra(EXTRA_PRACTITIONER_NAME, practitionerName));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, VOIPService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String name = intent.getStringExtra(EXTRA_PRACTITIONER_NAME);
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // changes nothing but its name, so repeating this on each start has no further effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Marked ongoing so the user cannot swipe the notification away while the visit lasts.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.visit_with, name))
                .setOngoing(true)
                .build());
        // Not sticky: if the system kills the process, the service is not recreated with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because binding is not supported; the service is used only through start
        // and stop.
        return null;
    }
}
