/*
 * Sets a one-off alarm 30 seconds ahead and, when it fires, calls processService under this class
 * name. It reads no stored delay, setting or state. Every handle call cancels any pending alarm
 * for request code 18 and schedules a new one, so repeated calls keep pushing the firing back.
 */
package com.bralario.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralario.singleton.Func;

public class ServiceNotificationRemovePublisher extends BroadcastReceiver {
    private static Intent getIntent(Context _context) {
        return new Intent(_context, ServiceNotificationRemovePublisher.class);
    }

    private static PendingIntent getPendingIntent(Context context) {
        return PendingIntent.getBroadcast(context, 18, getIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void handle(Context _context) {
        setAlarm(_context);
    }

    private static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // 30 * 1000 is 30000 milliseconds, added straight to currentTimeMillis, so the alarm fires
        // 30 seconds after handle.
        long mDelayTime = 30 * 1000;

        long now_ = System.currentTimeMillis() + mDelayTime;

        alarmManager.cancel(getPendingIntent(context));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now_, getPendingIntent(context));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, now_, getPendingIntent(context));
        }


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String className = getClass().getSimpleName();
        Func.getInstance().messageBuild(context, className, className);

        // No stamp is written and no new alarm is set, so nothing repeats unless handle is called
        // again.
        Func.getInstance().processService(context, className);
    }
}
