/*
 * Schedules the online-users alarm and forwards each firing to OnlineIntetService. handle has no
 * setting check: it cancels any earlier alarm and sets a new one, due now or after the delay State
 * gives for the timer_onlineuser key. onReceive logs the broadcast and enqueues the service in
 * both branches. Only when the receiver flag is off does it also store a new timer_onlineuser
 * stamp.
 */
package com.bralario.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralario.ReceiverService.OnlineIntetService;
import com.bralario.singleton.Func;
import com.bralario.singleton.State;

public class OnlinePublisher extends BroadcastReceiver {
    private static Intent getIntent(Context context) {
        return new Intent(context, OnlinePublisher.class);
    }

    private static PendingIntent getPendingIntent(Context context) {
        // Request code 11 keeps this PendingIntent apart from the other publishers' alarms.
        return PendingIntent.getBroadcast(context, 11, getIntent(context),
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

    private static void setAlarm(Context _context, boolean now) {
        AlarmManager alarmManager = (AlarmManager) _context
                .getSystemService(Context.ALARM_SERVICE);

        // 3 * 60 * 60 * 1 evaluates to 10800 and is handed to State as the fallback for
        // timer_onlineuser; onReceive adds the same figure to the stamp.
        long mDelayTime = State.getInstance().getTimerStampDifference(
                "timer_onlineuser", _context, 3 * 60 * 60 * 1);
        long now_ = System.currentTimeMillis();
        if (!now) {
            now_ = now_ + mDelayTime;
        }
        // Cancelling first means a repeated handle call moves the alarm instead of adding a second
        // one.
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
        // Called with true as its last argument, while the memory and storage receivers pass
        // false.
        if (State.getInstance().isReceiver(context,
                "receiver_onlineuser", true)) {
            Func.getInstance().eventLog(context, "Online_Users_Process");
            OnlineIntetService.enqueueWork(context, intent);
        } else {
            // Flag off: the next timer_onlineuser stamp is State's timestamp plus 10800, so 2000
            // becomes 12800, before the same service is enqueued.
            long now_ = State.getInstance().timeStamp();
            State.getInstance().sTimerStamp("timer_onlineuser",
                    now_ + (3 * 60 * 60 * 1), context);
            OnlineIntetService.enqueueWork(context, intent);
        }
    }
}
