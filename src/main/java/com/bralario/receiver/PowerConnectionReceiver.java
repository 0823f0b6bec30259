/*
 * Reacts to power connect and disconnect broadcasts by posting the charging source on the EventBus
 * and then storing a battery session. On connect it reads the latest battery status to choose
 * "ac", "usb" or "wireless"; on disconnect it posts "unplugged". Every broadcast except a connect
 * with no battery status then has a session built by Inspector and saved through a GreenHubDb
 * opened for this call.
 */
package com.bralario.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.bralario.events.PowerSourceEvent;
import com.bralario.managers.sampling.Inspector;
import com.bralario.managers.storage.GreenHubDb;
import com.bralario.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class PowerConnectionReceiver extends BroadcastReceiver {
    private static final String TAG =
            LogUtils.makeLogTag(PowerConnectionReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            // Read the current battery status
            Context ctx = context.getApplicationContext();
            // A null receiver only returns the current sticky ACTION_BATTERY_CHANGED intent;
            // nothing is registered, so nothing needs unregistering.
            Intent batteryStatus = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // No status means an early return, which also skips saving the session below.
            if (batteryStatus == null) return;

            // How are we charging?
            int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // A missing EXTRA_PLUGGED gives -1, which matches none of the three constants, so no
            // event is posted, yet the session is still saved.
            boolean isUsb = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean isAc = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            boolean isWireless = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;

            if (isAc) {
                EventBus.getDefault().post(new PowerSourceEvent("ac"));
            } else if (isUsb) {
                EventBus.getDefault().post(new PowerSourceEvent("usb"));
            } else if (isWireless) {
                EventBus.getDefault().post(new PowerSourceEvent("wireless"));
            }
        } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            EventBus.getDefault().post(new PowerSourceEvent("unplugged"));
        }
        // The database is opened for each broadcast and closed right after the save.
        GreenHubDb db = new GreenHubDb();
        LogUtils.LOGI(TAG, "Getting new session");
        db.saveSession(Inspector.getBatterySession(context, intent));
        db.close();
    }
}
