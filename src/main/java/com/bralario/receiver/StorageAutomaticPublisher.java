/*
 * Runs automatic storage processing on an alarm for pro users who turned on the
 * storage_automatic_onof option. handle schedules only when both hold, cancelling any pending
 * alarm and setting one due now or after State's stored delay. onReceive logs the broadcast; if
 * pro, the option and the receiver flag all hold, it marks the receiver, logs an event and runs
 * process. Whatever that check gives, triggerReceive then stores the next stamp and enqueues
 * StorageAutomaticIntetService.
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
import com.bralario.ReceiverService.StorageAutomaticIntetService;
import com.bralario.singleton.Cache;
import com.bralario.singleton.Func;
import com.bralario.singleton.NotificationFunc;
import com.bralario.singleton.ProVersion;
import com.bralario.singleton.State;

public class StorageAutomaticPublisher extends BroadcastReceiver {
    /**
     * context and className are filled at the start of onReceive and read by process, so process
     * must not run before they are set.
     */
    String className;
    Context context;

    private static Intent getIntent(Context context) {
        return new Intent(context, StorageAutomaticPublisher.class);
    }

    private static PendingIntent getPendingIntent(Context context) {
        return PendingIntent.getBroadcast(context, 13, getIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * @param _context
     *            : {@link Context} in use
     * @param _now
     *            : set <code>true</code> to fire the alarm immediately
     */
    public static void handle(Context _context, boolean _now) {
        // Both conditions are required; if either is false, no alarm is set and any pending one
        // stays.
        if (ProVersion.newContex(_context).isPro()
                && Cache.newContex(_context).getBoolean("storage_automatic_onof",
                false)) {
            setAlarm(_context, _now);
        }
    }

    private void process() {
        // Below API 23 storage permission is granted at install, so the service is started
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Func.getInstance().processService(context, className);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the read permission is checked at run time; without it, a notification
            // dialog with the mDialogCachePermisson text is shown instead of starting the service.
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

        long mDelayTime = State.getInstance().getStorageAutomaticTimerStampDifference(_context);

        long now_ = System.currentTimeMillis();

        // When _now is true the alarm fires at the current time. When false, the stored delay
        // is added.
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

    /**
     * Runs on every broadcast, even when the check in onReceive fails, so the stamp advances by
     * the configured period and the service is enqueued each time.
     */
    private void triggerReceive(Context context, Intent iService) {
        long now_ = State.getInstance().timeStamp();
        State.getInstance().setStorageAutomaticTimerStamp(now_ + State.getInstance().getStorageAutomaticTimerPer(context), context);
        StorageAutomaticIntetService.enqueueWork(context, iService);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        className = getClass().getSimpleName();
        Func.getInstance()
                .messageBuild(context, className, className);
        // The && checks short-circuit, so isReceiver is asked only for pro users with the option
        // on.
        if (ProVersion.newContex(context)
                .isPro()
                && Cache.newContex(context).getBoolean(
                "storage_automatic_onof", false)
                && State.getInstance().isReceiver(context,
                "receiver_storage_automatic", false)) {

            // setReceiver runs before process, so the flag is updated even if process only shows
            // the permission dialog.
            State.getInstance().setReceiver(context,
                    "receiver_storage_automatic");
            Func.getInstance().eventLog(context, "StorageAutomaticProcess");
            process();
        }

        triggerReceive(context, intent);

    }

}
