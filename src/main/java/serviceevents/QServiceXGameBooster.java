/*
 * Shows a notification and a start message, then runs a process task whose listener, 300 ms after
 * completion, opens a dialog and sends a done message, and 5000 ms later closes the dialog, sends
 * a second message and removes the notification.
 */
package serviceevents;

import android.content.Context;
import android.os.Handler;

import com.bralario.ReceiverService.QService;
import com.bralario.singleton.Func;
import com.bralario.singleton.NotificationFunc;
import com.bralario.util.KillBackgroundListener;
import com.bralario.util.XGameBoosterProcessesTask;

public class QServiceXGameBooster {

    public void handle(final Context context, final QService qService) {
        qService.serviceStartNotification(true); //show X Booster notification

        Func.getInstance().messageBuild(context, "SERVICE_X_Speed_Process", "");

        KillBackgroundListener listener =new KillBackgroundListener() {
            @Override
            public void onComplated(int count) {
                // A Handler built without arguments uses the Looper of the calling thread, so this
                // callback must run on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NotificationFunc.getInstance().xSpeedDialogON(context);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NotificationFunc.getInstance().xSpeedDialogOFF(context);
                                Func.getInstance().messageBuild(context, "SERVICE_X_Speed_Process_OK2", "");
                                // Undoes the notification shown at the start of handle, ending the
                                // sequence.
                                qService.serviceStopNotification(); //hide X Booster notification
                            }
                        }, 5000);

                        // postDelayed only schedules the inner runnable, so this message is sent
                        // before the dialog closes and before the OK2 message.
                        Func.getInstance().messageBuild(context, "SERVICE_X_Speed_Process_OK", "");
                    }
                }, 300);
            }
        };

        XGameBoosterProcessesTask task = new XGameBoosterProcessesTask(context, listener);

        task.execute();
    }
}
