/*
 * Switches the X game booster on or off for a given Context. on() starts the booster publisher and
 * closes the X speed dialog. It then passes false to the notification update publisher and the
 * cancel receiver and logs an event. off() clears the stored status, cancels notification 1050 and
 * logs an event.
 */
package com.bralario.gamebooster;

import android.content.Context;

import com.bralario.receiver.GameBoosterCancelReceiver;
import com.bralario.receiver.XGameBoosterNotificationUpdatePublisher;
import com.bralario.receiver.XGameBoosterPublisher;
import com.bralario.singleton.Func;
import com.bralario.singleton.NotificationFunc;
import com.bralario.singleton.State;

public class XSpeed {

    Context context;
    public XSpeed(Context context){
        this.context=context;
    }

    public void on(){
        XGameBoosterPublisher.handle(context,true);
        NotificationFunc.getInstance().xSpeedDialogOFF(context);
        XGameBoosterNotificationUpdatePublisher.handle(context,false);
        GameBoosterCancelReceiver.handle(context,false);
        Func.getInstance().eventLog(context,"X_Speed_Status_On");
    }

    public void off(){
        State.getInstance().setXGameBoosterStatus(false,context);
        NotificationFunc.getInstance().cancelNotification(context, 1050);
        Func.getInstance().eventLog(context,"X_Speed_Status_Off");
    }
}
