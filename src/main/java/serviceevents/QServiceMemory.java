/*
 * Frees memory by killing background processes and reports how much free RAM there was before and
 * after. It starts the service notification, reads the free-memory figure and runs the kill task.
 * On completion it reads the figure again, puts both into a notification dialog and stops the
 * notification.
 */
package serviceevents;

import android.content.Context;

import com.bralario.R;
import com.bralario.ReceiverService.QService;
import com.bralario.singleton.Func;
import com.bralario.singleton.NotificationFunc;
import com.bralario.util.CleanUtil;
import com.bralario.util.KillBackgroundListener;
import com.bralario.util.KillBackgroundProcessesTask;
import com.bralario.util.ScannerUtil;

public class QServiceMemory {

	public void handle(final Context context,final QService qService) {
		qService.serviceStartNotification(true);
		Func.getInstance().eventLog(context, "SERVICE_Memory_Process");
		// Read before the task starts, so the callback can set it beside the reading taken after
		// the kill.
		final String ram1 = CleanUtil.formatShortFileSizeBinary(context,
				ScannerUtil.getInstance().getFreeMemory(context));
		KillBackgroundListener killBackgroundListener = new KillBackgroundListener() {
			public void onComplated(int saves) {
				Func.getInstance().eventLog(context, "SERVICE_Memory_Process_OK");
				String ram2 = CleanUtil.formatShortFileSizeBinary(context,
						ScannerUtil.getInstance().getFreeMemory(context));
				String mes = context.getString(R.string.mRamCleanProcess)
						.replace("[ram1]", ram1).replace("[ram2]", ram2);
				NotificationFunc.getInstance().processDialogRam(context, mes);
				qService.serviceStopNotification();
			}
		};
		new KillBackgroundProcessesTask(killBackgroundListener,context,true).execute();
	}

}
