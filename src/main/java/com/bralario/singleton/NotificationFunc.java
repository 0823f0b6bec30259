/*
 * Builds and posts the app's status-bar notifications through one lazily created shared instance.
 * Each post method follows the same steps: it makes a PendingIntent that opens an activity, fills
 * a Notification.Builder, and on Android O and later creates a low-importance channel whose id
 * string equals the numeric notification id. It then calls notify with that id and swallows any
 * failure to build or post. Several methods also pass the same title and text to MessageBuild.
 * Posting again under an id replaces what is shown there, so each game-booster ON and OFF pair
 * swaps in place; getMemory supplies the storage text in their titles.
 */
package com.bralario.singleton;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;

import com.bralario.R;
import com.bralario.components.MessageBuild;
import com.bralario.mvp.VersionActivity;
import com.bralario.mvp.junkcleanactivity.JunkCleanActivity;
import com.bralario.mvp.mainactivity.MainActivity;
import com.bralario.util.CleanUtil;
import com.bralario.util.ScannerUtil;
import com.bralario.util.SettingsUtils;

public class NotificationFunc {
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static NotificationFunc ourInstance = null;

    public static NotificationFunc getInstance() {
        if (ourInstance == null)
            ourInstance = new NotificationFunc();
        return ourInstance;

    }

    private NotificationFunc() {

    }

    /**
     * A null context falls back to the application context, which is set only in
     * BralaRio.onCreate.
     */
    public void cancelNotification(Context context, int id) {
        if (context == null)
            context = BralaRio.getAppContext();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);

    }

    /**
     * Builds text like "<free_space> 16 GB  <memory_card_used> 75%". Any exception, including the
     * division when total memory is 0, yields an empty string instead.
     */
    public String getMemory(Context context) {
        try {
            String ortText = "";
            ortText += context.getResources().getString(R.string.free_space) + " ";
            ortText += CleanUtil.formatShortFileSizeBinary(context.getApplicationContext(), ScannerUtil.getInstance().getFreeMemory(context));
            long mem = ScannerUtil.getInstance().getTotalMemory(context);
            long usMemr = mem - ScannerUtil.getInstance().getFreeMemory(context);
            // The long multiplication happens before the division, so the percentage stays an
            // integer. For example, with a total of 64 GiB and 16 GiB free, 48 GiB is used and
            // 48*100/64 = 75.
            int yu = (int) ((usMemr * 100) / mem);
            ortText += "  " + context.getResources().getString(R.string.memory_card_used) + " " + yu + "%";
            return ortText;
        } catch (Exception e) {
            return "";
        }
    }

    public void proVersionControlDialog(Context context, String content) {

        Intent notificationIntent = new Intent(context, MainActivity.class);

        // Extras don't distinguish PendingIntents. With request code 0 and FLAG_UPDATE_CURRENT,
        // every MainActivity notification here shares one PendingIntent, and processDialogRam
        // rewrites its extras.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(com.bralario.R.drawable.version_icon)
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.junk_clean))
                .setContentText(content)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            builder.setShowWhen(false);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later, the channel's settings override the builder's priority. Creating a
            // channel that already exists returns without error, so repeated calls are fine.
            NotificationChannel mChannel = new NotificationChannel(
                    "1004", "BralaRio_proVersion", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            // The vibration pattern is a single zero-length entry, set on a channel that has
            // vibration enabled.
            long[] v = {0};
            mChannel.setVibrationPattern(v);
            mChannel.enableVibration(true);
            builder.setChannelId("1004");
            mNotificationManager.createNotificationChannel(mChannel);
        }
        try {
            // Notification id 1004 matches channel 1004. Posting again replaces the earlier
            // notification with that id.
            mNotificationManager.notify(1004, builder.build());
        } catch (Exception e) {

        }

    }

    /**
     * The notification is posted only when the accelerator setting is on. The MessageBuild call at
     * the end runs either way.
     */
    public void processDialogRam(Context context, String content) {

        if (SettingsUtils.isAccleratorNotfication(context)) {

            Intent intent = new Intent(context, MainActivity.class);
            // The "notif" action extra goes to MainActivity when the notification is tapped.
            intent.putExtra("action", "notif");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(context)

                    .setSmallIcon(com.bralario.R.drawable.version_icon)
                    .setAutoCancel(true)
                    .setContentTitle(context.getResources().getString(com.bralario.R.string.mRamCleaned))
                    .setContentText(content)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setShowWhen(false)
                    .setContentIntent(pendingIntent);

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(
                        "1001", "BralaRio_memory", NotificationManager.IMPORTANCE_LOW);
                mChannel.enableLights(false);
                long[] v = {0};
                mChannel.setVibrationPattern(v);
                mChannel.enableVibration(true);
                builder.setChannelId("1001");
                mNotificationManager.createNotificationChannel(mChannel);
            }
            try {
                mNotificationManager.notify(1001, builder.build());
            } catch (Exception e) {

            }

            // new Handler() binds to the calling thread's Looper, so this method must be called
            // from a thread that has one, such as the main thread. The notification is removed
            // after 1000*30 = 30000 ms, even if it was never tapped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNotificationManager.cancel(1001);
                }
            }, 1000 * 30);

        }
        // This runs whether or not the setting above allowed the notification.
        new MessageBuild(context).build(context.getResources().getString(com.bralario.R.string.mRamCleaned), content);
    }

    /**
     * Opens JunkCleanActivity with the "notif" action under id and channel 1002. The automatic
     * variant uses 1003, so both notifications can be shown at once.
     */
    public void processDialogStoroge(Context context, String content) {

        Intent intent = new Intent(context, JunkCleanActivity.class);
        intent.putExtra("action", "notif");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(com.bralario.R.drawable.version_icon)
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.junk_clean))
                .setContentText(content)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            builder.setShowWhen(false);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    "1002", "BralaRio_storage", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            long[] v = {0};
            mChannel.setVibrationPattern(v);
            mChannel.enableVibration(true);
            builder.setChannelId("1002");
            mNotificationManager.createNotificationChannel(mChannel);
        }
        try {
            mNotificationManager.notify(1002, builder.build());
        } catch (Exception e) {

        }
        new MessageBuild(context).build(context.getResources().getString(R.string.junk_clean), content);
    }

    /**
     * Same content as processDialogStoroge but under id and channel 1003, so it neither replaces
     * the manual storage notification nor is replaced by it.
     */
    public void processDialogStrogeAutomatic(Context context, String content) {

        Intent intent = new Intent(context, JunkCleanActivity.class);
        intent.putExtra("action", "notif");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(com.bralario.R.drawable.version_icon)
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.junk_clean))
                .setContentText(content)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            builder.setShowWhen(false);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    "1003", "BralaRio_storageAutomatic", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            long[] v = {0};
            mChannel.setVibrationPattern(v);
            mChannel.enableVibration(true);
            builder.setChannelId("1003");
            mNotificationManager.createNotificationChannel(mChannel);
        }
        try {
            mNotificationManager.notify(1003, builder.build());
        } catch (Exception e) {

        }
        new MessageBuild(context).build(context.getResources().getString(R.string.junk_clean), content);
    }

    /**
     * The ongoing flag with auto-cancel off keeps this notification until code cancels id 1051,
     * for example through cancelNotification. A null context falls back to the application
     * context.
     */
    public void seSpeedDialogOFF(Context context) {
        if (context == null)
            context = BralaRio.getAppContext();
        Intent notificationIntent = new Intent(context, MainActivity.class);

        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)

                .setSmallIcon(com.bralario.R.drawable.sespeedoff)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentTitle(context.getString(R.string.notif_segamebooster_title) + " " + getMemory(context))
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            builder.setShowWhen(false);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    "1051", "BralaRio_seGameBooster1", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            long[] v = {0};
            mChannel.setVibrationPattern(v);
            mChannel.enableVibration(true);
            builder.setChannelId("1051");
            mNotificationManager.createNotificationChannel(mChannel);
        }
        try {
            mNotificationManager.notify(1051, builder.build());
        } catch (Exception e) {

        }


    }

    /**
     * Shares id 1051 with seSpeedDialogOFF, so each call replaces the other's notification. Only
     * this variant sets a blue accent colour, on Lollipop and later.
     */
    public void seSpeedDialogON(Context context) {
        if (context == null)
            context = BralaRio.getAppContext();

        Intent notificationIntent = new Intent(context, MainActivity.class);

        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)

                .setSmallIcon(com.bralario.R.drawable.sespeedon)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentTitle(context.getResources().getString(R.string.notif_segamebooster_title) + " " + getMemory(context))
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            builder.setShowWhen(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(Color.BLUE);

        }
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the same as in seSpeedDialogOFF, and only the display name passed
            // here differs.
            NotificationChannel mChannel = new NotificationChannel(
                    "1051", "BralaRio_seGameBooster2", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            long[] v = {0};
            mChannel.setVibrationPattern(v);
            mChannel.enableVibration(true);
            builder.setChannelId("1051");
            mNotificationManager.createNotificationChannel(mChannel);
        }
        try {
            mNotificationManager.notify(1051, builder.build());
        } catch (Exception e) {

        }

    }

    /**
     * The x-booster counterpart of seSpeedDialogOFF, using id and channel 1050 and its own icon
     * and title string.
     */
    public void xSpeedDialogOFF(Context context) {
        if (context == null)
            context = BralaRio.getAppContext();

        Intent notificationIntent = new Intent(context, MainActivity.class);

        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context)

                .setSmallIcon(com.bralario.R.drawable.xspeedoff)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentTitle(context.getResources().getString(R.string.notif_xgamebooster_title) + " " + getMemory(context))
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            builder.setShowWhen(false);
        }
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    "1050", "BralaRio_xGameBooster1", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            long[] v = {0};
            mChannel.setVibrationPattern(v);
            mChannel.enableVibration(true);
            builder.setChannelId("1050");
            mNotificationManager.createNotificationChannel(mChannel);
        }
        try {
            mNotificationManager.notify(1050, builder.build());
        } catch (Exception e) {

        }


    }

    /**
     * Shares id 1050 with xSpeedDialogOFF and adds a blue accent colour on Lollipop and later.
     */
    public void xSpeedDialogON(Context context) {
        if (context == null)
            context = BralaRio.getAppContext();

        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)

                .setSmallIcon(com.bralario.R.drawable.xspeedon)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentTitle(context.getResources().getString(R.string.notif_xgamebooster_title) + " " + getMemory(context))
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            builder.setShowWhen(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(Color.BLUE);
        }
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    "1050", "BralaRio_xGameBooster2", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            long[] v = {0};
            mChannel.setVibrationPattern(v);
            mChannel.enableVibration(true);
            builder.setChannelId("1050");
            mNotificationManager.createNotificationChannel(mChannel);
        }

        try {
            mNotificationManager.notify(1050, builder.build());
        } catch (Exception e) {

        }
    }

    /**
     * Opens VersionActivity and also passes the same text to MessageBuild. The builder's vibration
     * pattern applies only below O; on O and later, channel 1000's settings decide vibration.
     */
    public void versionDialog(Context context) {
        Intent notificationIntent = new Intent(context, VersionActivity.class);

        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String content = context.getResources().getString(R.string.newversion);
        Notification.Builder builder = new Notification.Builder(context)

                .setSmallIcon(com.bralario.R.drawable.version_icon)
                .setAutoCancel(true)
                .setContentTitle(context.getString(com.bralario.R.string.mNewversion))
                .setContentText(content)
                .setPriority(Notification.PRIORITY_MAX)
                .setShowWhen(false)
                .setVibrate(new long[]{1000, 300, 1000, 600, 1300})
                .setContentIntent(intent);


        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    "1000", "BralaRio_newVersion", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            long[] v = {0};
            mChannel.setVibrationPattern(v);
            mChannel.enableVibration(true);
            builder.setChannelId("1000");
            mNotificationManager.createNotificationChannel(mChannel);
        }
        try {
            mNotificationManager.notify(1000, builder.build());
        } catch (Exception e) {

        }
        new MessageBuild(context).build(context.getResources().getString(R.string.mNewversion), content);

    }

}
