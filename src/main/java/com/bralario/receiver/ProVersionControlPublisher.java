/*
 * Keeps two independent alarms that both wake this receiver: a regular pro-version check and a
 * purchase check. They share the same explicit intent but use request codes 14 and 15, so each is
 * a separate PendingIntent that can be cancelled and set without touching the other. handle picks
 * one of the two by its flag, and the delay from State is added in both cases, with no fire-now
 * option. Every firing from either alarm is logged and passed to ProVersionControlIntetService.
 */
package com.bralario.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralario.ReceiverService.ProVersionControlIntetService;
import com.bralario.singleton.Func;
import com.bralario.singleton.State;

public class ProVersionControlPublisher extends BroadcastReceiver {
    private static Intent getIntent(Context context) {
        return new Intent(context, ProVersionControlPublisher.class);
    }

    private static PendingIntent getPendingIntent(Context context) {
        return PendingIntent.getBroadcast(context, 14, getIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Request code 15 differs from the 14 in getPendingIntent, which lets the purchase alarm
     * coexist with the regular one.
     */
    private static PendingIntent getPendingIntent_buy(Context context) {
        return PendingIntent.getBroadcast(context, 15, getIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * @param _context
     *            : {@link Context} in use
     * @param _buy
     *            : set <code>true</code> to schedule the purchase check alarm
     *            instead of the regular pro version check
     */
    public static void handle(Context _context, boolean _buy) {
        setAlarm(_context, _buy);
    }

    private static void setAlarm(Context _context, boolean _buy) {
        AlarmManager alarmManager = (AlarmManager) _context
                .getSystemService(Context.ALARM_SERVICE);

        if (!_buy) {

            alarmManager.cancel(getPendingIntent(_context));

            // 3 * 60 * 60 * 1000 / 1000 evaluates to 10800, the fallback for the
            // pro_version_control key.
            long mDelayTime = State.getInstance().getTimerStampDifference(
                    "pro_version_control", _context,
                    3 * 60 * 60 * 1000 / 1000);

            // The delay is always added, so a stored difference of 0 schedules the check for the
            // current moment.
            long now_ = System.currentTimeMillis() + mDelayTime;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now_, getPendingIntent(_context));
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, now_, getPendingIntent(_context));
            }

        } else {

            alarmManager.cancel(getPendingIntent_buy(_context));

            // 20 * 60 * 1 evaluates to 1200, the fallback for pro_version_buy_control.
            long mDelayTime = State.getInstance().getTimerStampDifference(
                    "pro_version_buy_control", _context, 20 * 60 * 1);

            long now_ = System.currentTimeMillis() + mDelayTime;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now_, getPendingIntent_buy(_context));
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, now_, getPendingIntent_buy(_context));
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String className = getClass().getSimpleName();
        Func.getInstance().messageBuild(context, className,
                className);
        // The delivered intent carries nothing that shows which of the two alarms fired, so both
        // reach the service the same way.
        ProVersionControlIntetService.enqueueWork(context, intent);
    }
}
