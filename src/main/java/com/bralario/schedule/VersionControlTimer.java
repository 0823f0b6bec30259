/*
 * Schedules a wakeup broadcast to VersionControlPublisher, request code 5, on the elapsed-realtime
 * clock after the difference State returns for the key version, and replaces any pending one.
 */
package com.bralario.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bralario.receiver.VersionControlPublisher;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.State;

public class VersionControlTimer {
    public Context context;

    public VersionControlTimer(Context context){
        this.context=context;
    }

    public void handle() {

        // 60*60*24 = 86400 is the third argument; State receives the context before any null
        // fallback.
        scheduleNotification( State.getInstance().getTimerStampDifference("version",context,60*60*24));
    }
    private void scheduleNotification(long delay) {
        if(context==null)
            context= BralaRio.getInstance().getApplicationContext();
        Intent intent = new Intent(context, VersionControlPublisher.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The alarm time is the time since boot, including sleep, plus the delay;
        // ELAPSED_REALTIME_WAKEUP wakes the device when it fires.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
}
