/*
 * Sends in-process broadcasts on the "qservice" action through LocalBroadcastManager, so they stay
 * inside the app. Each one carries a single "event" extra naming the request: either game booster,
 * a storage calculation, automatic storage clearing or memory clearing. Receivers register for the
 * same action and read that extra to tell the requests apart.
 */
package com.bralario.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralario.singleton.BralaRio;

public class ServicePresenter {

    /**
     * Action shared by every intent sent here; a receiver filtering on another action gets none of
     * them.
     */
    private static String EVENT = "qservice";

    public static BroadcastReceiver mMessageReceiverSet = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };


    public static void sendSEGameBooster(){
        Intent intent = new Intent(EVENT);
        intent.putExtra("event", "segamebooster");
        // Uses BralaRio's application context, so these methods need no Activity.
        LocalBroadcastManager.getInstance(BralaRio.getAppContext()).sendBroadcast(intent);
    }
    public static void sendXGameBooster(){
        Intent intent = new Intent(EVENT);
        intent.putExtra("event", "xgamebooster");
        LocalBroadcastManager.getInstance(BralaRio.getAppContext()).sendBroadcast(intent);
    }
    public static void sendStorage(){
        Intent intent = new Intent(EVENT);
        intent.putExtra("event", "storage_calculate");
        LocalBroadcastManager.getInstance(BralaRio.getAppContext()).sendBroadcast(intent);
    }
    public static void sendStorageAutomatic(){
        Intent intent = new Intent(EVENT);
        intent.putExtra("event", "storage_automatic_clear");
        LocalBroadcastManager.getInstance(BralaRio.getAppContext()).sendBroadcast(intent);
    }
    public static void sendMemoryClear(){
        Intent intent = new Intent(EVENT);
        intent.putExtra("event", "memory_clear");
        LocalBroadcastManager.getInstance(BralaRio.getAppContext()).sendBroadcast(intent);
    }
}
