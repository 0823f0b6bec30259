/*
 * Sends a stored memory package name to the server as a client log, on an alarm set by handle.
 * handle arms the alarm only when State reports a positive RAM timer. The timing works like the
 * game booster cancel alarm but uses its own timer key and default. Each broadcast records its
 * context in a field, builds a message and passes the intent to a background job service. It then
 * reports and clears the stored package name.
 */
package com.bralario.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralario.ReceiverService.LogJobIntentService;
import com.bralario.api.Presenter.ClientPresenter;
import com.bralario.singleton.Catch;
import com.bralario.singleton.ComeBuy;
import com.bralario.singleton.Func;
import com.bralario.singleton.State;

public class LogPublisher extends BroadcastReceiver {

    /**
     * Set at the start of every onReceive and read by process, so process must run after that
     * assignment.
     */
    Context context;
    String className;

    private static PendingIntent getPendingIntent(Context ctx) {
        return PendingIntent.getBroadcast(
                ctx,
                16,
                getIntent(ctx),
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    private static Intent getIntent(Context ctx) {
        return new Intent(ctx, LogPublisher.class);
    }

    public static void handle(Context context, boolean onBootComplete) {
        int ramTime = State.getInstance().getRamTimer(context);
        if (ramTime > 0)
            setAlarm(context, onBootComplete);
    }

    private static void setAlarm(Context context, boolean onBootComplete) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long timeRam = State.getInstance().getTimerStampDifference("timer_log", context, 21600L);
        long started = System.currentTimeMillis();
        // Eğer boot complete değilse
        if (!onBootComplete) {
            started += timeRam;
        }

        // Cancelling with the same request code and intent removes an alarm set earlier, so only
        // one stays pending.
        alarmManager.cancel(getPendingIntent(context));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, started, getPendingIntent(context));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, started, getPendingIntent(context));
        }
    }

    private void process() {
        try {

            // An empty name means nothing is stored, and no log is sent.
            String processName = Catch.getInstance().getMemoryPackage(context);

            if (!processName.equals("")) {
                ClientPresenter clientPresenter = new ClientPresenter();
                clientPresenter.clientLog(ComeBuy.newContex(context).getClientId(), processName, "catch_memory_package");
                // Removed after the log call so the same name is not reported on the next
                // broadcast; any exception skips the removal and is ignored.
                Catch.getInstance().removeMemoryPackage(context);
            }

        } catch (Exception ex) {

        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        className = this.getClass().getSimpleName();
        Func.getInstance().messageBuild(context, className, className);

        LogJobIntentService.enqueueWork(context, intent);

        process();
    }
}
