/*
 * Schedules a one-shot alarm that later broadcasts back to this receiver to turn the game boosters
 * off. handle replaces any pending alarm with a new one. The new alarm is due now after boot, or
 * otherwise after the delay State reports for the gameboostercancel timer. When the alarm fires, a
 * dark screen turns both boosters off right here, while a lit screen passes the intent to a
 * background service instead.
 */
package com.bralario.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralario.ReceiverService.GameBoosterCancelIntetService;
import com.bralario.gamebooster.SESpeed;
import com.bralario.gamebooster.XSpeed;
import com.bralario.singleton.Func;
import com.bralario.singleton.State;

public class GameBoosterCancelReceiver extends BroadcastReceiver {

    private static PendingIntent getPendingIntent(Context ctx) {
        // Request code 8 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call,
        // which lets cancel find and drop the alarm set before.
        return PendingIntent.getBroadcast(
                ctx,
                8,
                getIntent(ctx),
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    private static Intent getIntent(Context ctx) {
        return new Intent(ctx, GameBoosterCancelReceiver.class);
    }

    public static void handle(Context context, boolean onBootComplete) {
        setAlarm(context, onBootComplete);
    }

    private static void setAlarm(Context context, boolean onBootComplete) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context));

        // Added to the current time in milliseconds below; for example, a difference of 5000 puts
        // the alarm five seconds from now.
        long timeRam = State.getInstance().getTimerStampDifference("gameboostercancel", context, 1800L);

        long started = System.currentTimeMillis();

        // Eğer boot complete değilse
        if (!onBootComplete)
            started += timeRam;

        // From Android M on, the exact variant still fires while the device idles in Doze; older
        // versions use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, started, getPendingIntent(context));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, started, getPendingIntent(context));
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String className = this.getClass().getSimpleName();
        Func.getInstance().messageBuild(ctx, className, className);
        boolean isScreenOn = State.getInstance().isInteractive(ctx);
        if (!isScreenOn) {
            new XSpeed(ctx).off();
            new SESpeed(ctx).off();
        } else {
            GameBoosterCancelIntetService.enqueueWork(ctx, intent);
        }
    }
}
