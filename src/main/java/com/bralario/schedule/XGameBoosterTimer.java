/*
 * When State reports the X game booster status true, schedules a wakeup broadcast to
 * XGameBoosterPublisher, request code 3, delayed by State's X booster stamp difference on the
 * elapsed-realtime clock.
 */
package com.bralario.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bralario.receiver.XGameBoosterPublisher;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.State;

public class XGameBoosterTimer {
    Context context;

    public XGameBoosterTimer(Context context) {
        super();

        this.context = context;
    }

    public void handle() {
        // State sees the constructor's context as given, possibly null; the BralaRio fallback
        // applies only inside scheduleNotification.
        if(State.getInstance().getXGameBoosterStatus(context))
            scheduleNotification(State.getInstance().getXGameBoosterTimerStampDifference(context));
    }

    private void scheduleNotification(long delay) {
        if(context==null)
            context= BralaRio.getInstance().getApplicationContext();
        Intent intent = new Intent(context, XGameBoosterPublisher.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Elapsed realtime keeps counting through sleep, so changes to the wall clock don't affect
        // the delay.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
}
