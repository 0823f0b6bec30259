/*
 * Schedules work through JobIntentService under a fixed id. Each job calls
 * GameBoosterCancelReceiver.handle with the application context and false.
 */
package com.bralario.ReceiverService;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.bralario.receiver.GameBoosterCancelReceiver;

public class GameBoosterCancelIntetService extends JobIntentService {

    /**
     * Kept constant for this class and distinct from the other services here.
     */
    private static final int JOB_ID = 15008;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GameBoosterCancelIntetService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The incoming intent is ignored and only the context and a fixed false are passed on.
        GameBoosterCancelReceiver.handle(getApplicationContext(), false);
        stopSelf();
    }
}
