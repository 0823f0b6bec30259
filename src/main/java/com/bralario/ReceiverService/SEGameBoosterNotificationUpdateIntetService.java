/*
 * Runs SEGameBoosterNotificationUpdatePublisher.handle(context, false) as queued background work:
 * a caller hands an intent to enqueueWork, and JobIntentService later calls onHandleWork with it
 * off the main thread.
 */
package com.bralario.ReceiverService;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.bralario.receiver.SEGameBoosterNotificationUpdatePublisher;

public class SEGameBoosterNotificationUpdateIntetService extends JobIntentService {

    /**
     * Must differ from the job id of every other JobIntentService class in the app.
     */
    private static final int JOB_ID = 15007;

    public static void enqueueWork(Context context, Intent intent) {
        // Every enqueue for this class shares job id 15007; onHandleWork never reads the intent,
        // so any intent leads to the same call.
        enqueueWork(context, SEGameBoosterNotificationUpdateIntetService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        SEGameBoosterNotificationUpdatePublisher.handle(getApplicationContext(), false);
        stopSelf();
    }
}
