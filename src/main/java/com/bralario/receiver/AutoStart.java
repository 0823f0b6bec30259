/*
 * Handles the broadcast it is registered for in several steps. It logs an event and passes the
 * same intent to a background work service. It then switches both game booster states off and
 * builds a message named after this class.
 */
package com.bralario.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralario.ReceiverService.AutoStartIntetService;
import com.bralario.singleton.Func;
import com.bralario.singleton.State;

public class AutoStart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Func.getInstance().eventLog(context, "Auto_Start");

        AutoStartIntetService.enqueueWork(context, intent);
        State.getInstance().setSEGameBoosterStatus(false, context);
        State.getInstance().setXGameBoosterStatus(false, context);


        String className = this.getClass().getSimpleName();
        Func.getInstance().messageBuild(context, className, className);
    }



}
