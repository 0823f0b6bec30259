/*
 * Schedules an RTC_WAKEUP broadcast to StoragePublisher at now plus the storage stamp difference
 * from State, with no condition. It cancels the old alarm before it computes the new time; the
 * constructor supplies the BralaRio application context when given null.
 */
package com.bralario.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bralario.receiver.StoragePublisher;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.State;

public class StorageTimer {


    public StorageTimer(Context context) {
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
        // Cancelling first means the method always ends with a single alarm; AlarmManager fires at
        // once if the computed time has already passed.
        alarmManager.cancel(getPendingIntent());

        long timeDiff = State.getInstance().getStrogeTimerStampDifference(context);
        long currentTimeTmeMillis = System.currentTimeMillis();
        long nextUpdateTimeMillis = currentTimeTmeMillis + timeDiff;

        alarmManager.set(ALARM_TYPE, nextUpdateTimeMillis, getPendingIntent());
    }

    private PendingIntent getPendingIntent() {
        // Request code 2 with FLAG_UPDATE_CURRENT gives cancel and set the same PendingIntent.
        return PendingIntent.getBroadcast(context, 2, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    Intent getIntent() {
        return new Intent(context, StoragePublisher.class);
    }

    public Context context;
    final int ALARM_TYPE = AlarmManager.RTC_WAKEUP;
}
