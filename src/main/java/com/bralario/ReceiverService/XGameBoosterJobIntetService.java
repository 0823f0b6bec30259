/*
 * Queues a background job that calls XGameBoosterPublisher.handle once on a worker thread, passing
 * the application context and false, and then stops the service.
 */
package com.bralario.ReceiverService;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.bralario.receiver.XGameBoosterPublisher;

public class XGameBoosterJobIntetService extends JobIntentService {

    /**
     * 15003 sits next to the SE booster's 15004; JobIntentService requires the two ids to stay
     * distinct and unchanged.
     */
    private static final int JOB_ID = 15003;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, XGameBoosterJobIntetService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        XGameBoosterPublisher.handle(getApplicationContext(), false);
        stopSelf();
    }
}
