/*
 * Schedules a single broadcast to DataEstimatorReceiver 18 minutes ahead on the elapsed-since-boot
 * clock and replaces any earlier one; a null context falls back to the BralaRio application
 * context.
 */
package com.bralario.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bralario.receiver.DataEstimatorReceiver;
import com.bralario.singleton.BralaRio;

public class DataEstimatorTimer {
    public Context context;

    public DataEstimatorTimer(Context context){
        this.context=context;
    }

    public void handle() {
        // 18*60000L = 1,080,000 ms, or 18 minutes; the L keeps the product a long.
        scheduleNotification(18*60000L);
    }
    private void scheduleNotification(long delay) {
        if(context==null)
            context= BralaRio.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DataEstimatorReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        // Cancelling with an equal PendingIntent (same receiver, request code 10) drops any
        // pending alarm before the new one is set, so repeated calls keep one alarm.
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
}
