package com.bralario.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralario.util.Notifier;

/**
 * Target of BralaRio's repeating 30-second status-bar alarm (request code 12). Each firing
 * refreshes the battery notification.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Notifier.startStatusBar(context);
    }
}
