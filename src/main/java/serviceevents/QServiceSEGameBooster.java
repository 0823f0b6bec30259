/*
 * Runs the booster process task, then drives a timed dialog. 300 ms after the task completes, the
 * dialog is switched on. 5000 ms later it is switched off and the service notification is stopped,
 * so the sequence ends about 5.3 seconds after completion.
 */
package serviceevents;

import android.content.Context;
import android.os.Handler;

import com.bralario.ReceiverService.QService;
import com.bralario.singleton.Func;
import com.bralario.singleton.NotificationFunc;
import com.bralario.util.KillBackgroundListener;
import com.bralario.util.SEGameBoosterProcessesTask;

public class QServiceSEGameBooster {
	public void handle(final Context context,final QService qService) {
		qService.serviceStartNotification(true);
		Func.getInstance().messageBuild(context, "SERVICE_SE_Speed_Process","");
		KillBackgroundListener killBackgroundListener = new KillBackgroundListener() {
			public void onComplated(int saves) {
				// new Handler() binds to the calling thread's Looper, so this callback has to run
				// on a thread that has one.
				new Handler().postDelayed(new Runnable() {
											  public void run() {
												  NotificationFunc.getInstance().seSpeedDialogON(context);
												  new Handler().postDelayed(new Runnable() {
																				public void run() {
																					NotificationFunc.getInstance().seSpeedDialogOFF(context);
																					Func.getInstance().messageBuild(context, "SERVICE_SE_Speed_Process_OK2","");
																					qService.serviceStopNotification();
																				}
																			}, 5000);
												  // Sent right after the off step is scheduled, so it
												  // is logged about 5 seconds before OK2.
												  Func.getInstance().messageBuild(context, "SERVICE_SE_Speed_Process_OK","");

											  }
										  }
						, 300);
			}
		};
		new SEGameBoosterProcessesTask(context,killBackgroundListener).execute();
	}

}
