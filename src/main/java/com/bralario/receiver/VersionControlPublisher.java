package com.bralario.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralario.schedule.VersionControlTimer;
import com.bralario.singleton.ComeBuy;
import com.bralario.singleton.Func;

/**
 * Receiver for the version check alarm (request code 5, set by VersionControlTimer). It asks the
 * server for a newer version, then arms the next check from the "version" stamp.
 */
public class VersionControlPublisher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String className = getClass().getSimpleName();
        Func.getInstance().messageBuild(context, className, className);

        ComeBuy.getInstance().versionControlTimer();

        // The stamp has passed by now, so the timer writes a new one a day ahead.
        new VersionControlTimer(context).handle();
    }
}
