/*
 * Groups app-wide helpers reached through one lazily created shared instance: dialogs, analytics
 * logging, locale switching, device and service checks, unit conversion, and starting QService.
 * Values such as the temperature unit and the per-dialog shown flags are read and written through
 * Cache's shared instance. processService starts QService with an event extra, and serviceQDialog
 * builds the ongoing notification that a service passes to startForeground. Many methods catch and
 * drop exceptions, so a dialog that cannot be shown or an event that cannot be logged fails
 * silently.
 */
package com.bralario.singleton;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralario.R;
import com.bralario.ReceiverService.QService;
import com.bralario.components.MessageBuild;
import com.bralario.components.StarPointComment;
import com.bralario.models.Specifications;
import com.bralario.mvp.mainactivity.MainActivity;
import com.bralario.util.LocaleHelper;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Func {
    private static Func Instance = null;

    private Func() {
    }

    public static Func getInstance() {

        if (Instance == null) {
            Instance = new Func();
            return Instance;
        } else {
            return Instance;
        }
    }

    /**
     * Builds an ongoing, non-dismissable notification whose tap reopens MainActivity as a launcher
     * start, posts it under processId, and returns the builder so the caller can reuse it. On O
     * and later, the channel id is processId as text, so a processId of 7 posts on channel 7.
     */
    private Notification.Builder dialogService(Context context, int icon,int processId,String channel) {

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setOngoing(true).setAutoCancel(false)
                .setContentTitle("BralaRio")
                .setPriority(Notification.PRIORITY_MAX)
                .setShowWhen(false)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with a zero vibration pattern keeps the persistent notification
            // quiet.
            NotificationChannel notificationChannel = new NotificationChannel(Integer.toString(processId), channel, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.enableVibration(true);
            builder.setChannelId(Integer.toString(processId));
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Posting under processId and then passing the same id to startForeground means the
        // service shows this same notification rather than a second one.
        mNotificationManager.notify(processId, builder.build());
        return builder;
    }

    public void dialogGameBooster(Activity activity, String mess) {
        try {
            new LovelyInfoDialog(activity, R.style.TintTheme)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    //Adds a "don't show again" checkbox to the dialog
                    .setNotShowAgainOptionEnabled(0)
                    .setNotShowAgainOptionChecked(false)
                    .setTitle(R.string.mWarning)
                    .setMessage(mess).show();
        } catch (Exception e) {

        }
    }

    public void dialogMessage(Activity activity, String title, String mess) {
        try {
            new AlertDialog.Builder(activity, R.style.DialogTheme)
                    .setTitle(title)
                    .setMessage(mess)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        } catch (Exception e) {

        }
    }

    public void dialogMessageNotShow(Activity activity, final int key, String mess) {
        // Each key has its own flag, such as dialog_show_3 for key 3. The flag is set only when OK
        // is pressed, and the dialog cannot be cancelled, so after OK it is never shown again for
        // that key.
        if (!Cache.getInstance().getBoolean("dialog_show_" + key, false)) {

            try {

                new AlertDialog.Builder(activity, R.style.DialogTheme)
                        .setCancelable(false)
                        .setMessage(mess)
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Cache.getInstance().set("dialog_show_" + key, true);
                                dialog.dismiss();

                            }
                        })
                        .show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Every event name gets the prefix "C_", so "clean" is logged as "C_clean". Analytics limits
     * names to 40 characters, so event can use at most 38.
     */
    public void eventLog(Context context, String event) {
        Log.e("aaa", event);
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("version", "1.0.344");
            bundle.putString("sdk", Build.VERSION.SDK_INT + "");
            mFirebaseAnalytics.logEvent("C_" + event, bundle);
        } catch (Exception e) {

        }
    }

    /**
     * Formats the current time as year-month-day hours:minutes:seconds with a 24-hour clock, using
     * the default locale.
     */
    public String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    public String getDegree() {
        return Cache.getInstance().getString("degree", "celsius");
    }

    /**
     * Any value other than celsius, including an unknown one, gives the Fahrenheit label.
     */
    public String getDegreeO(String degree) {
        if (degree.equals("celsius")) {
            return "(\u00BA" + "C)";
        } else {
            return "(\u00BA" + "F)";
        }
    }

    /**
     * Uses the application context, so no Activity is needed; the result is in pixels.
     */
    public int getDisplayWidth() {
        WindowManager wm = (WindowManager) BralaRio.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;

    }

    /**
     * Shows the display names from R.array.languages and applies the code at the same index in
     * R.array.languagespre. The two arrays must stay in the same order and length: tapping item 2
     * applies languagespre[2].
     */
    public void getLanguages(final Activity activity) {
        ArrayList<String> dilsec = null;

        dilsec = new ArrayList<String>();
        String[] langarr = BralaRio.getApplication().getResources().getStringArray(R.array.languages);
        final String[] langarrpre = BralaRio.getApplication().getResources().getStringArray(R.array.languagespre);

        for (String str : langarr) {
            dilsec.add(str);
        }
        CharSequence[] dilisimler = dilsec.toArray(new String[dilsec.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(BralaRio.getApplication().getResources().getString(R.string.mLanguageselection));
        builder.setItems(dilisimler, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                setLocale(activity, langarrpre[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public Long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public boolean isAccessibilityEnabled() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) BralaRio.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // FEEDBACK_ALL_MASK lists enabled services of every feedback type, so only the id
        // comparison below decides the result.
        List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo enabledService : enabledServices) {
            if (enabledService.getId().equals("com.bralario/.CleanerAccessibilityService"))
                return true;
        }

        return false;
    }

    /**
     * True only on API 23 to 25 on a device that Specifications does not report as rooted.
     */
    public boolean isCacheOpenStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !Specifications.isRooted();
    }

    /**
     * Sends one ping with a one-second deadline and blocks until the process exits; exit code 0
     * means a reply came back. An IOException or an interruption returns false.
     */
    public Boolean isNetworkAvailable(Context c) {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 -w 1 google.com");
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches by fully qualified class name against the services the ActivityManager reports as
     * running.
     */
    public boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Below API 23 this is always true; from API 23 on, every branch reduces to
     * Specifications.isRooted().
     */
    public boolean isSmallO() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Specifications.isRooted()) {
            return true;
        } else return Specifications.isRooted();

    }

    /**
     * Multiplies by 1,048,576, so 5 becomes 5,242,880; the arithmetic is done in long.
     */
    public long mbyteTobyte(long mbyte) {
        return (mbyte * (1024 * 1024));
    }

    /**
     * Shows the message through MessageBuild and then logs the title as an analytics event, so the
     * title is also subject to eventLog's prefix and length limit.
     */
    public void message2Build(Context context, String title, String description) {
        MessageBuild messageBuild = new MessageBuild(context);
        messageBuild.build(title, description);

        eventLog(context, title);
    }

    /**
     * Shows nothing; it only logs title as an event.
     */
    public void messageBuild(Context context, String title, String description) {

        eventLog(context, title);
    }

    /**
     * API 9 and later open the system app-details screen for the package. Older versions start the
     * settings class directly, and the extra key differs between API 8 and earlier.
     */
    public Intent newAppDetailsIntent(Context c, String packageName) {

        Intent infoIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) { //API 9: Android 2.3
            infoIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            infoIntent.setData(Uri.parse("package:" + packageName));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) { //API 8: Android 2.2
            infoIntent = new Intent(Intent.ACTION_VIEW);
            infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            infoIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            infoIntent.putExtra("pkg", packageName);
        } else { //API < 8: Android 2.1 and lower
            infoIntent = new Intent(Intent.ACTION_VIEW);
            infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            infoIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            infoIntent.putExtra("com.android.settings.ApplicationPkgName", packageName);
        }
        return infoIntent;
    }

    /**
     * Logs the event with _Start_Service appended, so an event named clean is logged as
     * C_clean_Start_Service, then starts QService with the event as an extra.
     */
    public void processService(Context context, String event) {

        Intent intent = new Intent(context, QService.class);
        intent.putExtra("event", event);

        Func.getInstance().messageBuild(context, event + "_Start_Service", event + "_Start_Service");
        // From O on, the platform requires a service started this way to call startForeground soon
        // after; serviceQDialog provides that call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Both bounds are inclusive: 0 and 100000 give 100001 possible values. If maximum is below
     * minimum, range is zero or less and nextInt throws IllegalArgumentException.
     */
    public int randomInt(int minimum, int maximum) {
        Random rn = new Random();
        int range = maximum - minimum + 1;
        return (rn.nextInt(range) + minimum);
    }

    public  void serviceQDialog(QService qService,int processId,int icon){
        Notification.Builder notification = dialogService(qService.getApplicationContext(),icon,processId,"BralaRio_service");
        qService.startForeground(processId,notification.build());
    }

    public void setLocale(Activity activity, String languageCode) {
        LocaleHelper.setLocale(activity, languageCode);
        // Recreating the Activity reloads its resources so the new language shows at once.
        activity.recreate();

    }

    public static void showStartPointComment(Activity activity) {

        new StarPointComment().startAction(activity);
    }

    /**
     * Treats t as Celsius and converts only when the stored unit is not celsius: 25 becomes 25 ×
     * 1.8 + 32 = 77.
     */
    public double temperatureCalcure(double t) {
        if (getDegree().equals("celsius")) {

            return t;
        } else {

            return (t * 1.8) + 32;
        }
    }


}
