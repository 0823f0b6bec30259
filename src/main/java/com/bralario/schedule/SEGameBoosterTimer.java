/*
 * Re-arms the broadcast to SEGameBoosterPublisher, request code 4, when State reports the SE game
 * booster status true; the delay is State's SE booster stamp difference, counted from elapsed
 * realtime.
 */
package com.bralario.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bralario.receiver.SEGameBoosterPublisher;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.State;

public class SEGameBoosterTimer {
    Context context;

    public SEGameBoosterTimer(Context context) {
        super();

        this.context = context;
    }

    public void handle() {
        // The status and difference lookups receive the raw constructor context; only
        // scheduleNotification swaps a null for the BralaRio application context.
        if(State.getInstance().getSEGameBoosterStatus(context))
            scheduleNotification(State.getInstance().getSEGameBoosterTimerStampDifference(context));
    }

    private void scheduleNotification(long delay) {
        if(context==null)
            context= BralaRio.getInstance().getApplicationContext();
        Intent intent = new Intent(context, SEGameBoosterPublisher.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        // Cancel before set removes any pending SEGameBoosterPublisher alarm so that one stays
        // queued.
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
}
