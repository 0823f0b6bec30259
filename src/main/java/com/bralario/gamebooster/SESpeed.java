/*
 * Switches the SE game booster on or off for a given Context. on() starts the booster publisher
 * and closes the SE speed dialog. It then passes false to the notification update publisher and
 * the cancel receiver and logs an event. off() clears the stored status, cancels notification 1051
 * and logs an event.
 */
package com.bralario.gamebooster;

import android.content.Context;

import com.bralario.receiver.GameBoosterCancelReceiver;
import com.bralario.receiver.SEGameBoosterNotificationUpdatePublisher;
import com.bralario.receiver.SEGameBoosterPublisher;
import com.bralario.singleton.Func;
import com.bralario.singleton.NotificationFunc;
import com.bralario.singleton.State;

public class SESpeed {

    Context context;
    public SESpeed(Context context){
        this.context=context;
    }

    public void on(){
        SEGameBoosterPublisher.handle(context,true);
        NotificationFunc.getInstance().seSpeedDialogOFF(context);
        SEGameBoosterNotificationUpdatePublisher.handle(context,false);
        GameBoosterCancelReceiver.handle(context,false);
        Func.getInstance().eventLog(context,"SE_Speed_Status_On");
    }

    public void off(){
        State.getInstance().setSEGameBoosterStatus(false,context);

        NotificationFunc.getInstance().cancelNotification(context, 1051);
        Func.getInstance().eventLog(context,"SE_Speed_Status_Off");
    }
}
