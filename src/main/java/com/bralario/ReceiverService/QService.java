/*
 * A long-running service reads an "event" string extra on each start and routes it to one of five
 * handler classes or to the notification logic. A boolean preference stored through Cache under
 * "pref_service_notifications" decides whether stopForeground removes the foreground notification
 * after serviceStartNotification runs. The preference counts as off when unset. From Android 8.0,
 * creation first starts that notification, then applies the preference, then logs which state was
 * taken. Clients in the same process that bind get the instance back through ServiceBinder.
 */
package com.bralario.ReceiverService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.bralario.R;
import com.bralario.singleton.Cache;
import com.bralario.singleton.Func;

import serviceevents.QServiceMemory;
import serviceevents.QServiceSEGameBooster;
import serviceevents.QServiceStorage;
import serviceevents.QServiceStorageAutomatic;
import serviceevents.QServiceXGameBooster;

public class QService extends Service {

    /**
     * A caller in the same process casts the IBinder from onBind to this type to reach the running
     * QService.
     */
    class ServiceBinder extends Binder {
        QService getService() {
            return QService.this;
        }
    }

    Context context;
    IBinder mBinder = new ServiceBinder();
    /**
     * Passed to Func.serviceQDialog on every start call, so each call uses the same value, 3000.
     */
    int id = 3000;

    /**
     * Defaults to false, so an unset preference behaves exactly like notifications switched off.
     */
    private boolean getServiceNotification() {
        return Cache.getInstance().getBoolean("pref_service_notifications", false);
    }

    private void setServiceNotification(boolean isShow) {
        Cache.getInstance().set("pref_service_notifications", isShow);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind instead of onBind when clients bind again
        // after all have unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The order matters, because the notification must be started before
        // serviceStopNotification can remove it when the preference is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serviceStartNotification(false);
            serviceStopNotification();
            if (!getServiceNotification()) {
                Func.getInstance().eventLog(context, "SERVICE_Notification_OFF_PROCESS");
            } else Func.getInstance().eventLog(context, "SERVICE_Notification_ON_PROCESS");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts may deliver a null intent. That case, and intents without an event
        // extra, are skipped.
        if (intent != null && intent.getStringExtra("event") != null) {
            String event = intent.getStringExtra("event");
            processEvent(event);
        }

        return Service.START_STICKY;
    }

    /**
     * Matching is exact and case-sensitive, and an unrecognised event name falls through and does
     * nothing.
     */
    private void processEvent(String event) {
        if (event.equals("MemoryPublisher")) {
            memoryClearProcess();
        } else if (event.equals("XGameBoosterPublisher")) {
            xGameBoosterProcess();
        } else if (event.equals("SEGameBoosterPublisher")) {
            seGameBoosterProcess();
        } else if (event.equals("StorageAutomaticPublisher")) {
            storageAutomaticProcess();
        } else if (event.equals("StoragePublisher")) {
            storageProcess();
        } else if (event.equals("ServiceNotificationRemovePublisher")) {
            Log.e("aaa", "stop notfication");
            serviceStopNotification();
        } else if (event.equals("ServiceNotification")) {
            serviceNotification();
        }
    }

    public void serviceStartNotification(boolean forChangeLanguage) {
        Func.getInstance().serviceQDialog(this, id, R.drawable.memory_wait_icon);
    }

    public void serviceStopNotification() {
        // Drops foreground status and removes its notification only when the preference is off.
        // When it is on, the notification stays.
        if (!getServiceNotification()) {
            stopForeground(true);
        }
    }

    /**
     * Both branches post again through serviceStartNotification. For example, with the preference
     * false, it starts, calls stopForeground(true), then logs SERVICE_Notification_OFF.
     */
    private void serviceNotification() {
        if (!getServiceNotification()) {
            serviceStartNotification(false);
            serviceStopNotification();
            Func.getInstance().eventLog(context, "SERVICE_Notification_OFF");
        } else {
            serviceStartNotification(false);
            Func.getInstance().eventLog(context, "SERVICE_Notification_ON");
        }
    }

    /**
     * Each event creates a new handler object, so no handler state carries over between events.
     */
    private void memoryClearProcess() {
        new QServiceMemory().handle(context, this);
    }

    private void xGameBoosterProcess() {
        new QServiceXGameBooster().handle(context, this);
    }

    private void seGameBoosterProcess() {
        new QServiceSEGameBooster().handle(context, this);
    }

    private void storageAutomaticProcess() {
        new QServiceStorageAutomatic().handle(context, this);
    }

    private void storageProcess() {
        new QServiceStorage().handle(context, this);
    }
}
