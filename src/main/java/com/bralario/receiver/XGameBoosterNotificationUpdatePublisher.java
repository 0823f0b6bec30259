/*
 * Schedules and handles the alarm that drives the X game booster notification's updates. handle
 * arms it only while the booster is on, and setAlarm replaces any pending alarm with one due
 * either now or after the delay taken from the "timer_xgame_update" stamp. onReceive moves that
 * stamp 30 ahead, queues the intent to XGameBoosterNotificationUpdateIntetService and refreshes
 * the notification.
 */
package com.bralario.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralario.ReceiverService.XGameBoosterNotificationUpdateIntetService;
import com.bralario.singleton.Func;
import com.bralario.singleton.NotificationFunc;
import com.bralario.singleton.State;

/**
 * Update alarm for the X game booster notification, request code 6. It is scheduled and handled
 * only while getXGameBoosterStatus is true.
 */
public class XGameBoosterNotificationUpdatePublisher extends BroadcastReceiver {
    private static Intent getIntent(Context _context) {
        return new Intent(_context, XGameBoosterNotificationUpdatePublisher.class);
    }

    /**
     * The fixed request code and intent make cancel and set in setAlarm address the same pending
     * alarm.
     */
    private static PendingIntent getPendingIntent(Context _context) {
        return PendingIntent.getBroadcast(_context, 6, getIntent(_context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void handle(Context _context, boolean _now) {
        if (State.getInstance().getXGameBoosterStatus(_context))
            setAlarm(_context, _now);
    }

    private static void setAlarm(Context _context, boolean _now) {
        AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
        // 30 is also the amount onReceive adds to the "timer_xgame_update" stamp.
        long mDelayTime = State.getInstance().getTimerStampDifference(
                "timer_xgame_update", _context, 30);

        long now_ = System.currentTimeMillis();
        // With _now true the alarm is due at once; otherwise the delay is added, so a delay of
        // 5000 puts it 5000 ms after now.
        if (!_now) {
            now_ = now_ + mDelayTime;
        }
        // Cancelling first leaves at most one pending alarm for this receiver.
        alarmManager.cancel(getPendingIntent(_context));
        // From API 23 the alarm fires at its exact time even in Doze; older versions use set.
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
        // The status is checked again on firing, so an alarm left over after the booster is turned
        // off changes nothing.
        if (State.getInstance().getXGameBoosterStatus(context)) {
            long now_ = State.getInstance().timeStamp();
            State.getInstance().sTimerStamp("timer_xgame_update", now_ + 30, context);
            XGameBoosterNotificationUpdateIntetService.enqueueWork(context, intent);
            // Refreshes the memory figure in notification 1050.
            NotificationFunc.getInstance().xSpeedDialogOFF(context);
        }
    }

}
