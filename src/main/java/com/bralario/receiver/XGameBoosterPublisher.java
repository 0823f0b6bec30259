/*
 * Schedules and receives the X game booster alarm on the wall clock. handle arms the alarm only
 * while the booster status is on. It fires either 20 seconds ahead or after the stamp difference
 * that State reports. onReceive also checks the status. It writes the next due stamp (now plus the
 * period from State), queues XGameBoosterJobIntetService and runs processService with the class
 * name.
 */
package com.bralario.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralario.ReceiverService.XGameBoosterJobIntetService;
import com.bralario.singleton.Func;
import com.bralario.singleton.State;

/**
 * X game booster alarm, request code 3, scheduled and handled only while getXGameBoosterStatus is
 * true.
 */
public class XGameBoosterPublisher extends BroadcastReceiver {
    /**
     * Both fields are overwritten on each onReceive and are read only there.
     */
    String className;
    Context context;

    private static Intent getIntent(Context _context) {
        return new Intent(_context, XGameBoosterPublisher.class);
    }

    private static PendingIntent getPendingIntent(Context _context) {
        // Request code 3 with the same component intent gives the same PendingIntent each time, so
        // cancel below removes the earlier alarm.
        return PendingIntent.getBroadcast(_context, 3, getIntent(_context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void handle(Context _context, boolean _now) {
        if (State.getInstance().getXGameBoosterStatus(_context))
            setAlarm(_context, _now);
    }

    private static void setAlarm(Context _context, boolean _now) {
        AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
        // _now means a fixed 20000 ms after the current time; otherwise the stored difference.
        long mDelayTime = _now ? 20*1000 : State.getInstance().getXGameBoosterTimerStampDifference(_context);
        long now_ = System.currentTimeMillis();
        // The delay is always added; with _now true the alarm still fires 20000 ms later rather
        // than immediately.
        now_ = now_ + mDelayTime;
        alarmManager.cancel(getPendingIntent(_context));
        // From API 23 the alarm fires at the exact time even in idle mode; older versions fall
        // back to set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now_, getPendingIntent(_context));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, now_, getPendingIntent(_context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        className = getClass().getSimpleName();
        Func.getInstance()
                .messageBuild(context, className, className);
        if (State.getInstance().getXGameBoosterStatus(context)) {
            long now_ = State.getInstance().timeStamp();

            // The next due time is written before the work is queued and the booster runs.
            State.getInstance().setXGameBoosterTimerStamp(
                    now_ + State.getInstance().getXGameBoosterTimerPer(context), context);
            XGameBoosterJobIntetService.enqueueWork(context, intent);
            // The event key is the simple class name, "XGameBoosterPublisher", which is the same
            // string the floating X shortcut sends on a tap.
            Func.getInstance().processService(context, className);
        }
    }

}
