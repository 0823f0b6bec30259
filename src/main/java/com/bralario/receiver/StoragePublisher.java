/*
 * Schedules the storage job alarm and runs the job when the alarm fires. handle has no setting
 * check: it cancels the pending alarm for request code 2 and sets a new one, due now or after
 * State's storage delay. onReceive logs the broadcast and enqueues StorageIntetService in both
 * branches. The receiver flag decides the next stamp it stores and whether process runs; process
 * reads the context and className fields that onReceive sets first.
 */
package com.bralario.receiver;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bralario.R;
import com.bralario.ReceiverService.StorageIntetService;
import com.bralario.singleton.Func;
import com.bralario.singleton.NotificationFunc;
import com.bralario.singleton.State;

public class StoragePublisher extends BroadcastReceiver {
    /**
     * Set on each onReceive before process reads them; they hold the values from the latest
     * broadcast.
     */
    String className;
    Context context;

    private static Intent getIntent(Context context) {
        return new Intent(context, StoragePublisher.class);
    }

    private static PendingIntent getPendingIntent(Context context) {
        return PendingIntent.getBroadcast(context, 2, getIntent(context),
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

    /**
     * Below API 23 this starts processService directly; from API 23 it does so only with
     * READ_EXTERNAL_STORAGE granted, otherwise it shows a notification dialog with the
     * mDialogCachePermisson text.
     */
    private void process() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Func.getInstance().processService(context, className);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Func.getInstance().processService(context, className);
            } else {
                NotificationFunc.getInstance().processDialogStoroge(
                        context, context.getResources().getString(R.string.mDialogCachePermisson));
            }
        }
    }

    private static void setAlarm(Context _context, boolean _now) {
        AlarmManager alarmManager = (AlarmManager) _context
                .getSystemService(Context.ALARM_SERVICE);
        // Cancelling first leaves only one storage alarm pending after set.
        alarmManager.cancel(getPendingIntent(_context));
        long mDelayTime = State.getInstance().getStrogeTimerStampDifference(_context);
        long now_ = System.currentTimeMillis();
        if (!_now) {
            now_ = now_ + mDelayTime;
        }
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
                .messageBuild(context, className,
                        className);
        // Flag true: the receiver is marked, the stamp advances by the configured period, the job
        // is enqueued, and then process runs, which either starts the service or shows the
        // permission dialog.
        if (State.getInstance().isReceiver(context, "receiver_storage", false)) {
            State.getInstance().setReceiver(context, "receiver_storage");
            long now_ = State.getInstance().timeStamp();
            State.getInstance().setStrogeTimerStamp(
                    now_ + State.getInstance().getStrogeTimerPer(context), context);
            StorageIntetService.enqueueWork(context, intent);
            process();
        } else {
            // Flag false: the stamp is set 15 * 60 * 1 = 900 past State's timestamp, so 3000
            // becomes 3900, and only the job is enqueued.
            long now_ = State.getInstance().timeStamp();
            State.getInstance().setStrogeTimerStamp(
                    now_ + 15 * 60 * 1, context);
            StorageIntetService.enqueueWork(context, intent);
        }
    }
}
