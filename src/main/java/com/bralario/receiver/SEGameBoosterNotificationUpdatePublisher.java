/*
 * Drives a short repeating update of the game booster notification while the booster is on. handle
 * schedules only when getSEGameBoosterStatus is true, using the delay State gives for
 * timer_segame_update with 30 as the fallback. onReceive checks the status again, so a firing
 * after the booster was turned off does nothing. Otherwise it moves the timer_segame_update stamp
 * 30 ahead, enqueues the update service and turns off the speed dialog.
 */
package com.bralario.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralario.ReceiverService.SEGameBoosterNotificationUpdateIntetService;
import com.bralario.singleton.Func;
import com.bralario.singleton.NotificationFunc;
import com.bralario.singleton.State;

public class SEGameBoosterNotificationUpdatePublisher extends BroadcastReceiver {
    private static Intent getIntent(Context _context) {
        return new Intent(_context, SEGameBoosterNotificationUpdatePublisher.class);
    }

    private static PendingIntent getPendingIntent(Context _context) {
        // Request code 7 keeps this alarm separate from the booster job alarm, which uses 4.
        return PendingIntent.getBroadcast(_context, 7, getIntent(_context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void handle(Context _context, boolean _now) {
        // With the booster off, no alarm is set, and an alarm already pending is not cancelled.
        if (State.getInstance().getSEGameBoosterStatus(_context))
            setAlarm(_context, _now);
    }

    private static void setAlarm(Context _context, boolean _now) {
        AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
        long mDelayTime = State.getInstance().getTimerStampDifference(
                "timer_segame_update", _context, 30);

        long now_ = System.currentTimeMillis();
        if (!_now) {
            now_ = now_ + mDelayTime;
        }
        alarmManager.cancel(getPendingIntent(_context));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now_, getPendingIntent(_context));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, now_, getPendingIntent(_context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String className = getClass().getSimpleName();
        Func.getInstance().messageBuild(context, className, className);
        if (State.getInstance().getSEGameBoosterStatus(context)) {
            long now_ = State.getInstance().timeStamp();
            // This is the same 30 used as the fallback in setAlarm; a timestamp of 500 stores 530.
            State.getInstance().sTimerStamp("timer_segame_update", now_ + 30, context);
            SEGameBoosterNotificationUpdateIntetService.enqueueWork(context, intent);
            NotificationFunc.getInstance().seSpeedDialogOFF(context);
        }
    }

}
