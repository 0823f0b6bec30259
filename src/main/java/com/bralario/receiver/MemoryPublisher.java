/*
 * Schedules and handles a recurring wake-up alarm for the memory job. A caller invokes handle,
 * which sets an alarm only while the RAM timer in State is above zero; it replaces any pending
 * alarm for this receiver with one due now or after the delay State reports. When the broadcast
 * arrives, onReceive logs it, writes the next due stamp into State and enqueues
 * MemoryJobIntentService. It never sets an alarm itself, so the next firing depends on handle
 * being called again.
 */
package com.bralario.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bralario.ReceiverService.MemoryJobIntentService;
import com.bralario.singleton.Func;
import com.bralario.singleton.State;

public class MemoryPublisher extends BroadcastReceiver {
    String className;
    Context context;

    private static Intent getIntent(Context context) {
        return new Intent(context, MemoryPublisher.class);
    }

    private static PendingIntent getPendingIntent(Context context) {
        // Request code 1 with this explicit intent identifies the alarm, so cancel and set in
        // setAlarm act on the same PendingIntent; FLAG_UPDATE_CURRENT reuses an existing one
        // rather than making another.
        return PendingIntent.getBroadcast(context, 1, getIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * @param _context
     *            : {@link Context} in use
     * @param _now
     *            : set <code>true</code> to fire the alarm immediately
     */
    public static void handle(Context _context, boolean _now) {
        // A timer of zero or below turns scheduling off: no alarm is set, and one already pending
        // is not cancelled.
        if (State.getInstance().getRamTimer(_context) > 0) setAlarm(_context, _now);
    }

    private static void setAlarm(Context context, boolean now) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long mDelayTime = State.getInstance().getRamTimerStampDifference(context);
        long now_ = System.currentTimeMillis();
        if (!now) {
            // Example: with a stored difference of 5000, the alarm is due 5000 after the current
            // epoch milliseconds; with now set, it is due at once.
            now_ = now_ + mDelayTime;
        }
        // Clearing the pending alarm first keeps at most one memory alarm scheduled for this
        // PendingIntent.
        alarmManager.cancel(getPendingIntent(context));

        // From API 23 the exact allow-while-idle call is used, so the RTC_WAKEUP alarm can still
        // fire in Doze; older versions use plain set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now_, getPendingIntent(context));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, now_, getPendingIntent(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        className = getClass().getSimpleName();
        Func.getInstance().messageBuild(context, className, className);
        // Called with false as its last argument; only when it returns true does the RAM timer and
        // interactivity branch below run.
        if (State.getInstance().isReceiver(context, "receiver_memory", false)) {
            if (State.getInstance().getRamTimer(context) > 0) {
                // Device not interactive
                if(!State.getInstance().isInteractive(context)){
                    // Screen off: the next stamp is now plus the configured period, the job is
                    // enqueued, and processService is also started under this class name.
                    long now_ = State.getInstance().timeStamp();
                    State.getInstance().setRamTimerStamp(
                            now_ + State.getInstance().getRamTimerPer(context), context);
                    MemoryJobIntentService.enqueueWork(context, intent);
                    Func.getInstance().processService(context, className);
                } else {
                    // Device in use: the stamp is pushed only 900 past State's timestamp, so 1000
                    // becomes 1900, and processService is skipped, so only the job runs.
                    long now_ = State.getInstance().timeStamp();
                    State.getInstance().setRamTimerStamp(
                            now_ + 900, context);
                    MemoryJobIntentService.enqueueWork(context, intent);
                }
            }
        } else {
            // With the receiver flag off, the stamp moves by the configured period and the job is
            // enqueued without checking the RAM timer.
            long now_ = State.getInstance().timeStamp();
            State.getInstance().setRamTimerStamp(
                    now_ + State.getInstance().getRamTimerPer(context),
                    context);
            MemoryJobIntentService.enqueueWork(context, intent);
        }
    }
}
