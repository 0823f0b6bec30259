/*
 * Sets up the process-wide application object. On creation it stores itself and its context in
 * static fields, applies the locale, initializes ads and Realm, starts listening for battery (and
 * optionally screen) broadcasts through a DataEstimator receiver, prunes stored history, and may
 * start a 30-second repeating alarm. A cached APP_START flag is set in onCreate and cleared by the
 * first later appOnLoad, so appOnLoad's startup work runs at most once after each onCreate. Start
 * and stop methods come in pairs (startGreenHubService with stopGreenHubService,
 * startStatusBarUpdater with stopStatusBarUpdater), and each pair shares fields of this class.
 */
package com.bralario.singleton;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.getkeepsafe.relinker.MissingLibraryException;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.bralario.managers.storage.GreenHubDb;
import com.bralario.receiver.NotificationReceiver;
import com.bralario.schedule.TimerHandle;
import com.bralario.schedule.GameBoosterTimerHandle;
import com.bralario.service.DataEstimator;
import com.bralario.tasks.DeleteMessageTask;
import com.bralario.tasks.DeleteSessionsTask;
import com.bralario.tasks.DeleteUsagesTask;
import com.bralario.util.LocaleHelper;
import com.bralario.util.LogUtils;
import com.bralario.util.SettingsUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class BralaRio extends MultiDexApplication {

    private static final String TAG = LogUtils.makeLogTag(BralaRio.class);


    /**
     * Guards against registering the estimator twice. It is set before the registering thread
     * runs, and only stopGreenHubService clears it, after a successful unregister.
     */
    public static boolean isServiceRunning = false;
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.e("aaa", "service_start");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("aaa", "service_disconnect");

        }
    };
    /**
     * Holds the application context assigned in onCreate; it is null before that point.
     */
    private static Context context;

    public static Context getAppContext() {
        return BralaRio.context;
    }

    private static BralaRio instance;

    private AlarmManager mAlarmManager;
    private PendingIntent mNotificationIntent;

    public static Application getApplication() {
        return instance;
    }

    /**
     * Before onCreate has run, this returns a fresh BralaRio that is not stored, so two such calls
     * yield two different objects.
     */
    public static BralaRio getInstance() {
        if (instance == null) {
            return new BralaRio();
        }
        return instance;
    }

    private boolean isAppOnStart(Context context) {

        return Cache.newContex(context).getBoolean("APP_START", false);
    }

    private void removeAppOnStart(Context context) {

        Cache.newContex(context).remove("APP_START");
    }

    private void setAppOnStart(Context context) {

        Cache.newContex(context).set("APP_START", true);
    }

    /**
     * Does nothing unless APP_START is set. Clearing the flag first means a second call in the
     * same process skips the whole body, even if the work below throws.
     */
    public void appOnLoad(Context context) {

        if (isAppOnStart(context)) {
            removeAppOnStart(context);
            State.getInstance().fireBaseRemote(context, true);
            // Only a value of 2 takes the else branch, which logs events and does no loading. Any
            // other value runs the full startup path.
            if (ComeBuy.newContex(context).getLisancecheck() != 2) {


                Func.getInstance().eventLog(context, "A_LICENCE");
                ProVersion.newContex(context).isProControl(context);
                // Prices are fetched only when isProControl has left the user without pro status.
                if (!ProVersion.newContex(context).isPro()) {
                    ProVersion.newContex(context).getPricesPro(null);

                }
                // The pro state is loaded after the price and status checks above, and before the
                // timers are scheduled.
                State.getInstance().onLoad(context);
                State.getInstance().onLoadPro(context);
                new TimerHandle(context).handle();
                GameBoosterTimerHandle.handle(context);
                Func.getInstance().eventLog(context, "A_First View");
                if (ProVersion.newContex(context).isTrial()) {
                    Func.getInstance().eventLog(context, "A_TRIAL");

                } else if (ProVersion.newContex(context).isPro()) {
                    Func.getInstance().eventLog(context, "A_PRO");

                } else {
                    Func.getInstance().eventLog(context, "A_NOTPRO");

                }

            } else {
                Func.getInstance().eventLog(context, "A_NOTLICENCE");

                if (ProVersion.newContex(context).isTrial()) {
                    Func.getInstance().eventLog(context, "A_NOTLICENCE_TRIAL");

                } else if (ProVersion.newContex(context).isPro()) {
                    Func.getInstance().eventLog(context, "A_NOTLICENCE_PRO");

                } else {
                    Func.getInstance().eventLog(context, "A_NOTLICENCE_NOTPRO");

                }
            }
        }

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before it is attached, so resources resolved later through
        // this application see the helper's locale.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set first, because the calls below, and fallbacks such as
        // NotificationFunc.cancelNotification, read them through getAppContext and getApplication.
        instance = this;
        context = getApplicationContext();
        Catch.getInstance().removeMemoryPackageVersion(getApplicationContext());
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Arms the one-shot flag consumed by appOnLoad. It is set on every process start, so the
        // guarded work in appOnLoad runs again after each onCreate.
        setAppOnStart(getApplicationContext());
        State.getInstance().fireBaseRemote(getApplicationContext(), false);

        // Realm is initialized before the delete tasks below are started.
        realmInıt(getApplicationContext());


        LogUtils.LOGI(TAG, "Estimator new instance");
        // The receiver must exist before startGreenHubService, because its thread passes this
        // field to registerReceiver.
        estimator = new DataEstimator();

        LogUtils.LOGI(TAG, "startGreenHubService() called");
        startGreenHubService();

        // The same day count trims both usages and sessions. Messages are deleted with no
        // retention argument.
        int daysToKeepDataHistory = SettingsUtils.fetchDataHistoryInterval(this.getApplicationContext());

        new DeleteUsagesTask().execute(daysToKeepDataHistory);
        new DeleteSessionsTask().execute(daysToKeepDataHistory);
        new DeleteMessageTask().execute();

        boolean statusBarEnabled = SettingsUtils.isPowerIndicatorShown(getApplicationContext());
        // The repeating alarm is started only when the power indicator setting is on. Otherwise
        // startStatusBarUpdater is never called from here.
        if (statusBarEnabled) {
            startStatusBarUpdater();
        }

    }

    /**
     * Native library load failures are caught and ignored, so startup continues without Realm's
     * default configuration. The schema version is fixed at 3.
     */
    public void realmInıt(Context context) {
        try {
            Realm.init(context);
            Realm.setDefaultConfiguration(
                    new RealmConfiguration.Builder().schemaVersion(3).build());
        } catch (java.lang.UnsatisfiedLinkError unsatisfiedLinkError) {

        } catch (MissingLibraryException ex) {

        }
        // The realm_delete flag is written only after deleteRealm returns normally. If deleteRealm
        // throws, the flag stays false and the deletion is tried again on the next start.
        if (!Cache.newContex(context).getBoolean("realm_delete", false)) {
            try {
                new GreenHubDb().deleteRealm();
                Cache.newContex(context).set("realm_delete", true);
            } catch (Exception e) {

            }
        }
    }


    public DataEstimator estimator;

    public void startGreenHubService() {
        if (!isServiceRunning) {
            LogUtils.LOGI(TAG, "GreenHubService starting...");
            final Context context = this.getApplicationContext();
            // Setting the flag before the thread starts means a second call made while the thread
            // is still running already sees it and returns.
            isServiceRunning = true;
            new Thread() {
                private IntentFilter intentFilter;

                @Override
                public void run() {

                    intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

                    // Without a Handler argument, onReceive callbacks run on the main thread even
                    // though registration happens here. Battery-changed is a sticky broadcast, so
                    // the current battery state is delivered right away.
                    registerReceiver(estimator, intentFilter);

                    if (SettingsUtils.isSamplingScreenOn(context)) {
                        // Each further registration takes a filter of its own, so no broadcast
                        // matches two of them.
                        intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                        registerReceiver(estimator, intentFilter);

                        intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                        registerReceiver(estimator, intentFilter);
                    }
                }
            }.start();

        } else {
            LogUtils.LOGI(TAG, "GreenHubService is already running...");
        }
    }

    public void startStatusBarUpdater() {

        // Request code 12 with FLAG_UPDATE_CURRENT reuses the same broadcast PendingIntent on
        // repeated calls. Rescheduling with it replaces the earlier alarm instead of adding a
        // second one.
        mNotificationIntent = PendingIntent.getBroadcast(this, 12,
                new Intent(this, NotificationReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (mAlarmManager == null)
            mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device. The first tick is about 30 s from now and
        // later ones come roughly every 30 s, with timing left inexact so the system can batch it.
        mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 30000,
                30000, mNotificationIntent);
    }

    public void stopGreenHubService() {
        try {
            if (estimator != null) {
                // One unregister call removes the receiver from every filter it was registered
                // with, including the screen on and screen off filters. If it was never
                // registered, the catch below runs and isServiceRunning keeps its value.
                unregisterReceiver(estimator);
                isServiceRunning = false;
            }
        } catch (IllegalArgumentException exc) {
            LogUtils.LOGE(TAG, "Estimator receiver is not registered!");
            exc.printStackTrace();
        }
    }

    public void stopStatusBarUpdater() {
        if (mAlarmManager != null) {
            // Only an alarm started through this same object can be cancelled, because
            // mAlarmManager and mNotificationIntent are set only in startStatusBarUpdater.
            mAlarmManager.cancel(mNotificationIntent);
        }
    }

}
