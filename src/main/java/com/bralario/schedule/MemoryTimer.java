/*
 * Schedules a wall-clock wakeup broadcast to MemoryPublisher when the stored RAM timer setting is
 * above zero, placing it the stored stamp difference after now. The constructor swaps a null
 * context for the BralaRio application context, so every method can use the field directly.
 */
package com.bralario.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bralario.receiver.MemoryPublisher;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.State;

public class MemoryTimer {


    public MemoryTimer(Context context) {
        super();

        this.context = context;
        if(this.context==null)
            this.context= BralaRio.getInstance().getApplicationContext();

    }

    public void handle() {
        // A setting of 0 schedules nothing and leaves any alarm set earlier in place.
        if(State.getInstance().getRamTimer(context) > 0){
            setAlarm();
        }
    }

    public void setAlarm() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The difference from State is added unchanged to System.currentTimeMillis() for the
        // RTC_WAKEUP alarm.
        long timeDiff = State.getInstance().getRamTimerStampDifference(context);
        long currentTimeMillis = System.currentTimeMillis();
        long nextUpdateTimeMillis = currentTimeMillis + timeDiff;

        alarmManager.cancel(getPendingIntent());
        alarmManager.set(ALARM_TYPE, nextUpdateTimeMillis, getPendingIntent());
    }

    private android.app.PendingIntent getPendingIntent() {
        return PendingIntent.getBroadcast(context, 1, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    Intent getIntent() {
        return new Intent(context, MemoryPublisher.class);
    }

    public Context context;
    final int ALARM_TYPE = AlarmManager.RTC_WAKEUP;
}
