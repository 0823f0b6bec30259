/*
 * Queues a background job that runs MemoryPublisher.handle once on a worker thread, with the
 * application context and false as its flag, then stops.
 */
package com.bralario.ReceiverService;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.bralario.receiver.MemoryPublisher;

public class MemoryJobIntentService extends JobIntentService {

    /**
     * The id 15001 must stay the same for each enqueue here and distinct from the other job
     * services' ids.
     */
    private static final int JOB_ID = 15001;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, MemoryJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        MemoryPublisher.handle(getApplicationContext(), false);
        stopSelf();
    }
}
