/*
 * Schedules an RTC_WAKEUP broadcast to ResetPublisher at now plus the value State returns for the
 * key timer_reset, cancelling the previous alarm first so only one stays pending.
 */
package com.bralario.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bralario.receiver.ResetPublisher;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.State;

public class ResetTimer {


    public ResetTimer(Context context) {
        super();

        this.context = context;
        if(this.context==null)
            this.context= BralaRio.getInstance().getApplicationContext();

    }

    public void handle() {
        setAlarm();
    }

    public void setAlarm() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // 60*60*12 = 43200 goes to State as the third argument for timer_reset.
        long tempTime = 60 * 60*12;

        tempTime= State.getInstance().getTimerStampDifference("timer_reset",context,tempTime);


        long timeDiff =tempTime;
        long currentTimeMillis = System.currentTimeMillis();
        // The State result is added unchanged to wall-clock milliseconds.
        long nextUpdateTimeMillis = currentTimeMillis + timeDiff;

        alarmManager.cancel(getPendingIntent());
        alarmManager.set(ALARM_TYPE, nextUpdateTimeMillis, getPendingIntent());
    }

    private android.app.PendingIntent getPendingIntent() {
        // Request code 9 plus FLAG_UPDATE_CURRENT returns an equal PendingIntent for both cancel
        // and set.
        return PendingIntent.getBroadcast(context, 9, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    Intent getIntent() {
        return new Intent(context, ResetPublisher.class);
    }

    public Context context;
    final int ALARM_TYPE = AlarmManager.RTC_WAKEUP;
}
