/*
 * Schedules a background job that re-runs the app's schedulers: onHandleWork, on a worker thread,
 * calls the timer handle, the game booster timer, and then the storage, pro-control and log
 * publishers in that order, each with the application context and false.
 */
package com.bralario.ReceiverService;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.bralario.receiver.LogPublisher;
import com.bralario.receiver.ProVersionControlPublisher;
import com.bralario.receiver.StorageAutomaticPublisher;
import com.bralario.schedule.GameBoosterTimerHandle;
import com.bralario.schedule.TimerHandle;

/**
 * Re-arms every alarm after boot, a reset or a timer change.
 */
public class AutoStartIntetService extends JobIntentService {

    /**
     * Every enqueue for this class must reuse this id, and it must differ from the sibling job
     * services' ids (15001, 15003, 15004, 15016).
     */
    private static final int JOB_ID = 15000;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, AutoStartIntetService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Context context = getApplicationContext();
        new TimerHandle(context).handle();
        GameBoosterTimerHandle.handle(context);
        StorageAutomaticPublisher.handle(context, false);
        ProVersionControlPublisher.handle(context, false);
        LogPublisher.handle(context, false);
        stopSelf();
    }
}
