/*
 * Enqueues JobIntentService work under job id 15009. Each job calls ResetPublisher.handle with the
 * application context and false.
 */
package com.bralario.ReceiverService;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.bralario.receiver.ResetPublisher;

public class ResetIntetService extends JobIntentService {

    private static final int JOB_ID = 15009;
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, ResetIntetService.class, JOB_ID , intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The intent is not inspected, so every job makes this same call.
        ResetPublisher.handle(getApplicationContext() , false);
        stopSelf();
    }
}
