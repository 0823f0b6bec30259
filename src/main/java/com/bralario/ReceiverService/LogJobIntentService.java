/*
 * Queues a background job whose only work, on a worker thread, is one call to LogPublisher.handle
 * with the application context and false.
 */
package com.bralario.ReceiverService;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.bralario.receiver.LogPublisher;

public class LogJobIntentService extends JobIntentService {

    /**
     * JobIntentService needs this same id on every enqueue of the class, apart from the other
     * services' ids.
     */
    private static final int JOB_ID = 15016;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, LogJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        LogPublisher.handle(getApplicationContext(), false);
        stopSelf();
    }
}
