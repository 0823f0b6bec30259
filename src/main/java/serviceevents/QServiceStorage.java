/*
 * Scans app caches and other junk and reports their combined size. Each scan adds up its items
 * into its own counter and posts a message to a Handler. The Handler sets that scan's finished
 * flag and calls storageSizeControl. That method acts only once both flags are set: it shows the
 * total or logs an empty result, then stops the service notification.
 */
package serviceevents;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bralario.IScanProcessCallback;
import com.bralario.Junk.JunkInfo;
import com.bralario.R;
import com.bralario.ReceiverService.QService;
import com.bralario.singleton.Func;
import com.bralario.singleton.NotificationFunc;
import com.bralario.task.AppCacheScanTask;
import com.bralario.task.OverallScanTask;
import com.bralario.util.CleanUtil;

import java.util.ArrayList;

public class QServiceStorage {

	/**
	 * Totals and flags are reset at the start of each handle call, so one instance can be run
	 * again.
	 */
	private long AppCacheSize = 0;
	private long TmpTotalSize = 0;
	private boolean AppCacheFinish = false;
	private boolean TmpFinish = false;
	QService qService;
	Context context;
	/**
	 * Message codes for the two scan completions; the switch below only needs them to differ.
	 */
	public static final int MSG_OVERALL_FINISH = 0x1301;
	public static final int MSG_APPCACHE_FINISH = 0x1302;

	private Handler handler;

	private void handlerListener(){
		// Created without a Looper argument, so handleMessage runs on the thread that calls
		// handle, one message at a time.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_OVERALL_FINISH: {
						TmpFinish = true;
						storageSizeControl();
						break;
					}

					case MSG_APPCACHE_FINISH: {
						AppCacheFinish = true;
						storageSizeControl();
						break;
					}

				}
			}
		};
	}
	public void handle(final Context context,final QService qService) {
		qService.serviceStartNotification(true);
		this.context = context;
		this.qService = qService;
		Func.getInstance().messageBuild(context, "SERVICE_Storage_Process","");
		// The handler has to exist before either task starts, because both callbacks post to it.
		handlerListener();
		AppCacheSize = 0;
		TmpTotalSize = 0;
		AppCacheFinish = false;
		TmpFinish = false;

		new AppCacheScanTask(context, new IScanProcessCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void onProgress(JunkInfo child) {
			}

			@Override
			public void onFinishWithError() {
			}

			@Override
			public void onFinish(ArrayList<JunkInfo> result) {
				for(JunkInfo junkinfo : result){
					AppCacheSize += junkinfo.mSize;
				}
				handler.obtainMessage(MSG_APPCACHE_FINISH).sendToTarget();
			}
		}).execute();

		new OverallScanTask(true, new IScanProcessCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void onProgress(JunkInfo child) {
			}

			@Override
			public void onFinishWithError() {
			}

			@Override
			public void onFinish(ArrayList<JunkInfo> result) {

				for(JunkInfo junkinfo : result){
					TmpTotalSize +=junkinfo.mSize;
				}
				handler.obtainMessage(MSG_OVERALL_FINISH).sendToTarget();
			}
		}).execute();

	}

	public void storageSizeControl() {
		if(TmpFinish&&AppCacheFinish) {
			// Example: 3 MB of app cache plus 2 MB from the overall scan gives 5 MB in the dialog;
			// a sum of 0 logs the empty event instead.
			if (AppCacheSize + TmpTotalSize > 0) {
				Func.getInstance().messageBuild(context, "SERVICE_Storage_Process_OK","");
				NotificationFunc.getInstance().processDialogStoroge(context,
						context.getString(R.string.mProcessCleannedStroge) + " "
								+ CleanUtil.formatShortFileSizeBinary(context, AppCacheSize + TmpTotalSize));
			}else {
				Func.getInstance().messageBuild(context, "SERVICE_Storage_Process_Empty","");
			}
			qService.serviceStopNotification();
		}
	}
}
