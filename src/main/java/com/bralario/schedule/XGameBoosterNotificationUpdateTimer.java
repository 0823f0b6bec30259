/*
 * Mirrors the SE notification update timer for the X game booster: if State reports its status
 * true, a wakeup broadcast to XGameBoosterNotificationUpdatePublisher, request code 6, is set on
 * the elapsed-realtime clock.
 */
package com.bralario.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bralario.receiver.XGameBoosterNotificationUpdatePublisher;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.State;

public class XGameBoosterNotificationUpdateTimer {
    Context context;

    public XGameBoosterNotificationUpdateTimer(Context context){
        this.context=context;
    }

    public void handle() {
        // Uses the key timer_xgame_update with third argument 30; a false status schedules nothing
        // and leaves any earlier alarm in place.
        if(State.getInstance().getXGameBoosterStatus(context))
            scheduleNotification(State.getInstance().getTimerStampDifference("timer_xgame_update", context, 30));
    }
    private void scheduleNotification(long delay) {
        if(context==null)
            context= BralaRio.getInstance().getApplicationContext();
        Intent intent = new Intent(context, XGameBoosterNotificationUpdatePublisher.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        // Cancel then set keeps at most one alarm for this receiver and request code.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
}
