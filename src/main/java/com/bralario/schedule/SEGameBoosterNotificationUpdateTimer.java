/*
 * When State reports the SE game booster status as true, schedules a wakeup broadcast to
 * SEGameBoosterNotificationUpdatePublisher on the elapsed-realtime clock, delayed by the State
 * difference for timer_segame_update; otherwise nothing changes.
 */
package com.bralario.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bralario.receiver.SEGameBoosterNotificationUpdatePublisher;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.State;

public class SEGameBoosterNotificationUpdateTimer {
    Context context;

    public SEGameBoosterNotificationUpdateTimer(Context context){
        this.context=context;
    }

    public void handle() {
        // State gets the context exactly as passed, possibly null, because the fallback runs only
        // inside scheduleNotification; 30 is the third argument.
        if(State.getInstance().getSEGameBoosterStatus(context))
            scheduleNotification(State.getInstance().getTimerStampDifference("timer_segame_update", context, 30));
    }
    private void scheduleNotification(long delay) {
        if(context==null)
            context= BralaRio.getInstance().getApplicationContext();
        Intent intent = new Intent(context, SEGameBoosterNotificationUpdatePublisher.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The delay is added to SystemClock.elapsedRealtime(), so changes to the wall clock don't
        // move the alarm.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
}
