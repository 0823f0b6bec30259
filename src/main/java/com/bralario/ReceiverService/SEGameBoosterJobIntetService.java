/*
 * Queues a background job that calls SEGameBoosterPublisher.handle once on a worker thread,
 * passing the application context and false, and then stops the service.
 */
package com.bralario.ReceiverService;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.bralario.receiver.SEGameBoosterPublisher;

public class SEGameBoosterJobIntetService extends JobIntentService {

    /**
     * Kept fixed because JobIntentService ties all work of this class to one id, unique among the
     * services.
     */
    private static final int JOB_ID = 15004;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, SEGameBoosterJobIntetService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        SEGameBoosterPublisher.handle(getApplicationContext(), false);
        stopSelf();
    }
}
