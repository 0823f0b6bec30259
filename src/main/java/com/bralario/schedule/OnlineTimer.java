/*
 * Sets a wall-clock wakeup alarm for OnlinePublisher at now plus the difference State returns for
 * the key timer_onlineuser, and replaces any earlier one. Unlike MemoryTimer, it schedules without
 * any condition.
 */
package com.bralario.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bralario.receiver.OnlinePublisher;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.State;

public class OnlineTimer {


    public OnlineTimer(Context context) {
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

        // 60*60*3 = 10800 is handed to State as the third argument along with the key, and State's
        // result replaces tempTime.
        long tempTime = 60 * 60 * 3;

        tempTime = State.getInstance().getTimerStampDifference("timer_onlineuser", context, tempTime);


        long timeDiff = tempTime;
        long currentTimeMillis = System.currentTimeMillis();
        // The returned value is added as it is to System.currentTimeMillis().
        long nextUpdateTimeMillis = currentTimeMillis + timeDiff;

        alarmManager.cancel(getPendingIntent());
        alarmManager.set(ALARM_TYPE, nextUpdateTimeMillis, getPendingIntent());
    }

    private android.app.PendingIntent getPendingIntent() {
        // Request code 11 with FLAG_UPDATE_CURRENT yields an equal PendingIntent on each call, so
        // cancel then set keeps a single alarm.
        return PendingIntent.getBroadcast(context, 11, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    Intent getIntent() {
        return new Intent(context, OnlinePublisher.class);
    }

    public Context context;
    final int ALARM_TYPE = AlarmManager.RTC_WAKEUP;
}
