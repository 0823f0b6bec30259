/*
 * Sets a one-shot wakeup alarm that broadcasts to GameBoosterCancelReceiver 30 minutes after the
 * call, measured on the elapsed-realtime clock; calling handle again restarts the countdown.
 */
package com.bralario.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bralario.receiver.GameBoosterCancelReceiver;
import com.bralario.singleton.BralaRio;

public class GameBoosterCancel {
    public Context context;

    public GameBoosterCancel(Context context){
        this.context=context;
    }

    public void handle() {

        // 30*60000 = 1,800,000 ms is computed as an int, which fits, and is widened to long.
        scheduleNotification(30*60000);
    }
    private void scheduleNotification(long delay) {
        if(context==null)
            context= BralaRio.getInstance().getApplicationContext();
        Intent intent = new Intent(context, GameBoosterCancelReceiver.class);
        // Request code 8 with FLAG_UPDATE_CURRENT returns an equal PendingIntent on each call, so
        // the cancel below matches an earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 8, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
}
