/*
 * Builds the battery notification from the last battery broadcast: the level as a percentage and
 * the charging state, or a fallback text when the values are missing. Both public methods use the
 * same fixed id, so posting again replaces the notification and closing removes that same one. On
 * Android O and later the low-importance channel is created before each notify, and creating a
 * channel that already exists does not change its importance.
 */
package com.bralario.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.bralario.R;
import com.bralario.mvp.BatteryhubActivity;
import com.bralario.singleton.BralaRio;

/**
 * The ongoing status-bar notification showing the battery level (the "power indicator" setting).
 * It opens the battery screen. Id and channel 1010 are its own, apart from NotificationFunc's.
 */
public class Notifier {

    private static final int NOTIFICATION_ID = 1010;
    private static final String CHANNEL_ID = "1010";

    /**
     * Posts the battery-level notification; posting again refreshes it (NotificationReceiver).
     */
    public static void startStatusBar(Context context) {
        post(context);
    }

    /**
     * Removes the notification.
     */
    public static void closeStatusBar() {
        NotificationManager notificationManager = (NotificationManager) BralaRio.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the application context because no context is passed; cancelling when nothing is
        // shown does nothing.
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private static void post(Context context) {
        // Switches to the application context, so the result is the same whatever context the
        // caller passes in.
        context = context.getApplicationContext();
        // ACTION_BATTERY_CHANGED is sticky: registering without a receiver returns the last one.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        String title;
        String text;
        // scale must be above 0 to avoid dividing by zero, and level must be at least 0 because -1
        // is the default when the extra is missing.
        if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1) > 0
                && battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) >= 0) {
            // Multiplies before dividing so integer truncation happens only once, at the end:
            // level 57 with scale 200 gives 5700 / 200 = 28.
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100
                    / battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            title = context.getString(R.string.notifier_battery_level, level);
            int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // EXTRA_PLUGGED is 0 when running on battery, so any power source counts as charging.
            text = context.getString(plugged != 0 ? R.string.notifier_charging : R.string.notifier_discharging);
        } else {
            title = context.getString(R.string.notifier_battery);
            text = context.getString(R.string.not_available);
        }

        Intent notificationIntent = new Intent(context, BatteryhubActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and updates it when
        // the notification is posted again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Ongoing keeps the user from swiping it away, onlyAlertOnce keeps refreshes silent, and
        // no time is shown because the content is live.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_battery_50_white_24dp)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on, so older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, "BralaRio_battery", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            builder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
