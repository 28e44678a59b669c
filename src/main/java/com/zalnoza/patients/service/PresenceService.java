/*
 * An IntentService whose worker receives each queued intent and does nothing with it.
 */
package com.zalnoza.patients.service;

import android.app.IntentService;
import android.content.Intent;

public class PresenceService extends IntentService {

    public PresenceService() {
        super(null);
    }

    public void onHandleIntent(Intent intent) {

    }
}
