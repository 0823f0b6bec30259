/*
 * Schedules a reset alarm and, when it fires, starts the auto-start work and the reset work.
 * handle has no condition: it cancels any pending reset alarm and sets a new one, due now or after
 * the delay State gives for the timer_reset key. onReceive checks nothing and writes no stamp.
 * Each firing runs both services, auto-start first and then reset, with a Reset event logged
 * between them.
 */
package com.bralario.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralario.ReceiverService.AutoStartIntetService;
import com.bralario.ReceiverService.ResetIntetService;
import com.bralario.singleton.Func;
import com.bralario.singleton.State;

public class ResetPublisher extends BroadcastReceiver {
    private static Intent getIntent(Context context) {
        return new Intent(context, ResetPublisher.class);
    }

    private static PendingIntent getPendingIntent(Context context) {
        // Request code 9 identifies this alarm for both cancel and set.
        return PendingIntent.getBroadcast(context, 9, getIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * @param _context
     *            : {@link Context} in use
     * @param _now
     *            : set <code>true</code> to fire the alarm immediately
     */
    public static void handle(Context _context, boolean _now) {
        setAlarm(_context, _now);
    }

    private static void setAlarm(Context _context, boolean _now) {
        AlarmManager alarmManager = (AlarmManager) _context
                .getSystemService(Context.ALARM_SERVICE);

        // 12 * 60 * 60 * 1 evaluates to 43200, the fallback for timer_reset.
        long mDelayTime = State.getInstance().getTimerStampDifference(
                "timer_reset", _context, 12 * 60 * 60 * 1);

        long now_ = System.currentTimeMillis();
        if (!_now) {
            now_ = now_ + mDelayTime;
        }
        // Cancelling before setting means a repeated handle call moves the alarm rather than
        // adding another.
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
        Func.getInstance().messageBuild(context, className,
                className);
        AutoStartIntetService.enqueueWork(context, intent);
        Func.getInstance().eventLog(context, "Reset");
        ResetIntetService.enqueueWork(context, intent);
    }
}
