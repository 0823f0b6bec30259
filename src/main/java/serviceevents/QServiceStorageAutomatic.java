package serviceevents;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bralario.IScanProcessCallback;
import com.bralario.Junk.JunkGroup;
import com.bralario.Junk.JunkInfo;
import com.bralario.R;
import com.bralario.ReceiverService.QService;
import com.bralario.singleton.Cache;
import com.bralario.singleton.Func;
import com.bralario.singleton.NotificationFunc;
import com.bralario.task.AppCacheScanTask;
import com.bralario.task.AppFilesScanTask;
import com.bralario.task.DownloadTask;
import com.bralario.task.OverallScanTask;
import com.bralario.util.CleanUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Runs four scans in parallel and files the results into junk groups. It then frees the categories
 * enabled in preferences and reports the freed total.
 */
public class QServiceStorageAutomatic {

	/**
	 * Ids need only be unique within this class's handler; the first two equal those in
	 * QServiceStorage, but each class has its own handler.
	 */
	public static final int MSG_OVERALL_FINISH = 0x1301;
	public static final int MSG_APPCACHE_FINISH = 0x1302;
	public static final int MSG_DOWNLOAD_FINISH = 0x1603;
	public static final int MSG_APPFILES_FINISH = 0x1604;

	private long TotalSize = 0;
	private boolean AppCacheFinish = false;
	private boolean OveralFinish   = false;
	private boolean DownloadFinish = false;
	private boolean AppFilesFinish = false;

	Context context;
	QService qService;

	/**
	 * mJunkGroups is keyed by display position, and mJunkGroupsMat maps a GroupId to that
	 * position. Always look groups up by GroupId through mJunkGroupsMat, because positions shift.
	 */
	public HashMap<Integer, JunkGroup> mJunkGroups = new HashMap();
	public HashMap<Integer, Integer> mJunkGroupsMat = new HashMap();

	private Handler handler;

	/**
	 * A key that was never stored reads as false, so every category is off until its preference is
	 * set.
	 */
	private boolean getState (String key) {
		return Cache.getInstance().getBoolean(key, false);
	}
	/**
	 * Handler() binds to the looper of the thread calling handle. Every finish message ends in
	 * clearAll, which acts only after all four have arrived.
	 */
	private void handlerListener(){
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_OVERALL_FINISH: {
						OveralFinish = true;
						clearAll();
						break;
					}
					case MSG_APPCACHE_FINISH: {
						AppCacheFinish = true;
						clearAll();
						break;
					}

					case MSG_DOWNLOAD_FINISH: {
						DownloadFinish = true;
						clearAll();
						break;
					}

					case MSG_APPFILES_FINISH: {
						AppFilesFinish = true;
						clearAll();
						break;
					}
				}
			}
		};
	}

	/**
	 * Rebuilds every group with fresh child lists and clears the finish flags. It reads string
	 * resources, so this.context must already be set. Existing map keys are overwritten, not
	 * removed.
	 */
	private void resetState() {
		int c = 0;

		AppCacheFinish = false;
		OveralFinish   = false;
		DownloadFinish = false;
		AppFilesFinish = false;

		JunkGroup localJunkGroup1 = new JunkGroup();
		localJunkGroup1.mName = "";
		localJunkGroup1.GroupId = 0;
		localJunkGroup1.isInfo = true;
		// c counts positions; each put stores the group at c, then maps its GroupId to c - 1, the
		// position just used.
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup1);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup1.GroupId), Integer.valueOf(c - 1));

		JunkGroup localJunkGroup2 = new JunkGroup();
		localJunkGroup2.mName = "";
		localJunkGroup2.GroupId = 1;
		localJunkGroup2.isTitle = true;
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup2);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup2.GroupId), Integer.valueOf(c - 1));


		// Example: when isSmallO is true, group 2 sits at position 2 and download (13) at 13.
		// Otherwise every later group moves up one, so appcache (3) lands at 2 and download at 12.
		if(Func.getInstance().isSmallO()) {
			JunkGroup localJunkGroup4 = new JunkGroup();
			localJunkGroup4.mName = this.context.getString(R.string.cache_clean);
			localJunkGroup4.mChildren = new ArrayList();
			localJunkGroup4.GroupId = 2;
			localJunkGroup4.checked = true;
			localJunkGroup4.isVisible = false;
			this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup4);
			this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup4.GroupId), Integer.valueOf(c - 1));
		}

		// Groups 0, 1 and 7 get no child list, so they must never be looked up where children are
		// read.
		JunkGroup localJunkGroup3 = new JunkGroup();
		localJunkGroup3.mName = this.context.getString(R.string.appcache_clean);
		localJunkGroup3.mChildren = new ArrayList();
		localJunkGroup3.GroupId = 3;
		localJunkGroup3.checked = true;
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup3);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup3.GroupId), Integer.valueOf(c - 1));

		JunkGroup localJunkGroup5 = new JunkGroup();
		localJunkGroup5.mName = this.context.getString(R.string.tmp_clean);
		localJunkGroup5.mChildren = new ArrayList();
		localJunkGroup5.GroupId = 4;
		localJunkGroup5.checked = true;
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup5);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup5.GroupId), Integer.valueOf(c - 1));

		JunkGroup localJunkGroup6 = new JunkGroup();
		localJunkGroup6.mName = this.context.getString(R.string.log_clean);
		localJunkGroup6.mChildren = new ArrayList();
		localJunkGroup6.GroupId = 5;
		localJunkGroup6.checked = true;
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup6);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup6.GroupId), Integer.valueOf(c - 1));

		JunkGroup localJunkGroup7 = new JunkGroup();
		localJunkGroup7.mName = this.context.getString(R.string.dat_clean);
		localJunkGroup7.mChildren = new ArrayList();
		localJunkGroup7.GroupId = 6;
		localJunkGroup7.checked = true;
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup7);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup7.GroupId), Integer.valueOf(c - 1));

		// Group 8 is placed before title group 7, so position order and GroupId order differ from
		// here on.
		JunkGroup localJunkGroup600 = new JunkGroup();
		localJunkGroup600.mName = this.context.getString(R.string.empty_clean);
		localJunkGroup600.mChildren = new ArrayList();
		localJunkGroup600.GroupId = 8;
		localJunkGroup600.checked = true;
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup600);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup600.GroupId), Integer.valueOf(c - 1));



		JunkGroup localJunkGroup8 = new JunkGroup();
		localJunkGroup8.mName = "";
		localJunkGroup8.GroupId = 7;
		localJunkGroup8.isTitle = true;
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup8);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup8.GroupId), Integer.valueOf(c - 1));

		JunkGroup localJunkGroup9 = new JunkGroup();
		localJunkGroup9.mName = this.context.getString(R.string.mApplicationData);
		localJunkGroup9.mChildren = new ArrayList();
		localJunkGroup9.GroupId = 9;
		localJunkGroup9.checked = false;
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup9);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup9.GroupId), Integer.valueOf(c - 1));


		JunkGroup localJunkGroup10 = new JunkGroup();
		localJunkGroup10.mName = this.context.getString(R.string.apk_clean);
		localJunkGroup10.mChildren = new ArrayList();
		localJunkGroup10.GroupId = 10;
		localJunkGroup10.checked = false;
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup10);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup10.GroupId), Integer.valueOf(c - 1));

		JunkGroup localJunkGroup11 = new JunkGroup();
		localJunkGroup11.mName = this.context.getString(R.string.gif_clean);
		localJunkGroup11.mChildren = new ArrayList();
		localJunkGroup11.GroupId = 11;
		localJunkGroup11.checked = false;
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup11);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup11.GroupId), Integer.valueOf(c - 1));

		JunkGroup localJunkGroup12 = new JunkGroup();
		localJunkGroup12.mName = this.context.getString(R.string.thumb_clean);
		localJunkGroup12.mChildren = new ArrayList();
		localJunkGroup12.GroupId = 12;
		localJunkGroup12.checked = false;
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup12);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup12.GroupId), Integer.valueOf(c - 1));

		JunkGroup localJunkGroup13 = new JunkGroup();
		localJunkGroup13.mName = this.context.getString(R.string.mDownload);
		localJunkGroup13.mChildren = new ArrayList();
		localJunkGroup13.GroupId = 13;
		localJunkGroup13.checked = false;
		this.mJunkGroups.put(Integer.valueOf(c++), localJunkGroup13);
		this.mJunkGroupsMat.put(Integer.valueOf(localJunkGroup13.GroupId), Integer.valueOf(c - 1));

	}

	/**
	 * Runs to completion only when all four flags are set; earlier calls return without effect.
	 * TotalSize is rebuilt from the children on each run, not from group mSize.
	 */
	public void clearAll(){
		if(OveralFinish && AppCacheFinish && DownloadFinish && AppFilesFinish){
			TotalSize = 0;


			// infos is freed with freeJunkInfos and appFilesinfos with freeAppFilesJunkInfos, so
			// the list an item lands in decides which routine removes it.
			ArrayList<JunkInfo> infos = new ArrayList();
			ArrayList<JunkInfo> appFilesinfos  = new ArrayList();
			if(getState("storage_automatic_download")) {
				JunkGroup localJunkGroup37 = this.mJunkGroups.get(mJunkGroupsMat.get(13));
				infos.addAll(localJunkGroup37.mChildren);
				for (JunkInfo junkInfo : localJunkGroup37.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_appcache")) {
				JunkGroup localJunkGroup37 = this.mJunkGroups.get(mJunkGroupsMat.get(3));
				infos.addAll(localJunkGroup37.mChildren);
				for (JunkInfo junkInfo : localJunkGroup37.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_apk")) {
				JunkGroup localJunkGroup37 = this.mJunkGroups.get(mJunkGroupsMat.get(10));
				infos.addAll(localJunkGroup37.mChildren);
				for (JunkInfo junkInfo : localJunkGroup37.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_log")) {
				JunkGroup localJunkGroup37 = this.mJunkGroups.get(mJunkGroupsMat.get(5));
				infos.addAll(localJunkGroup37.mChildren);
				for (JunkInfo junkInfo : localJunkGroup37.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_tmp")) {
				JunkGroup localJunkGroup37 = this.mJunkGroups.get(mJunkGroupsMat.get(4));
				infos.addAll(localJunkGroup37.mChildren);
				for (JunkInfo junkInfo : localJunkGroup37.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_gif")) {
				JunkGroup localJunkGroup37 = this.mJunkGroups.get(mJunkGroupsMat.get(11));
				infos.addAll(localJunkGroup37.mChildren);
				for (JunkInfo junkInfo : localJunkGroup37.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_dat")) {
				JunkGroup localJunkGroup37 = this.mJunkGroups.get(mJunkGroupsMat.get(6));
				infos.addAll(localJunkGroup37.mChildren);
				for (JunkInfo junkInfo : localJunkGroup37.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_thumb")) {
				JunkGroup localJunkGroup37 = this.mJunkGroups.get(mJunkGroupsMat.get(12));
				infos.addAll(localJunkGroup37.mChildren);
				for (JunkInfo junkInfo : localJunkGroup37.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_empty")) {
				JunkGroup localJunkGroup37 = this.mJunkGroups.get(mJunkGroupsMat.get(8));
				infos.addAll(localJunkGroup37.mChildren);
				for (JunkInfo junkInfo : localJunkGroup37.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			// The app-data group is always walked, and each child's subtype is tested against its
			// own preference. The else-if chain adds an item at most once. A child whose subtype
			// has no enabled preference stays in place.
			JunkGroup localJunkGroup37 = this.mJunkGroups.get(mJunkGroupsMat.get(9));
			for (JunkInfo junkInfo : localJunkGroup37.mChildren) {

				if(getState("storage_automatic_whatsapp_images_get") && (junkInfo.subType == AppFilesScanTask.WhatsAppImage_GET)){
					appFilesinfos.add(junkInfo);
					TotalSize +=junkInfo.mSize;
				}else 	if(getState("storage_automatic_whatsapp_images_sent") && (junkInfo.subType == AppFilesScanTask.WhatsAppImage_SENT)){
					appFilesinfos.add(junkInfo);
					TotalSize +=junkInfo.mSize;
				}else	if(getState("storage_automatic_whatsapp_documents_get") && (junkInfo.subType == AppFilesScanTask.WhatsAppDocument_GET)){
					appFilesinfos.add(junkInfo);
					TotalSize +=junkInfo.mSize;
				}else if(getState("storage_automatic_whatsapp_documents_sent") && (junkInfo.subType == AppFilesScanTask.WhatsAppDocument_SENT)){
					infos.add(junkInfo);
					TotalSize +=junkInfo.mSize;
				}else if(getState("storage_automatic_whatsapp_videos_get") && (junkInfo.subType == AppFilesScanTask.WhatsAppVideo_GET)){
					appFilesinfos.add(junkInfo);
					TotalSize +=junkInfo.mSize;
				}else if(getState("storage_automatic_whatsapp_videos_sent") && (junkInfo.subType ==AppFilesScanTask.WhatsAppVideo_SENT)){
					appFilesinfos.add(junkInfo);
					TotalSize +=junkInfo.mSize;
				}else if(getState("storage_automatic_whatsapp_voice") && (junkInfo.subType == AppFilesScanTask.WhatsAppVoice)){
					infos.add(junkInfo);
					TotalSize +=junkInfo.mSize;
				}else if(getState("storage_automatic_whatsapp_gif_get") && (junkInfo.subType == AppFilesScanTask.WhatsAppGif_GET)){
					appFilesinfos.add(junkInfo);
					TotalSize +=junkInfo.mSize;
				}else if(getState("storage_automatic_whatsapp_gif_sent") && (junkInfo.subType == AppFilesScanTask.WhatsAppGif_SENT)){
					appFilesinfos.add(junkInfo);
					TotalSize +=junkInfo.mSize;
				}else if(getState("storage_automatic_whatsapp_audio_get") && (junkInfo.subType == AppFilesScanTask.WhatsAppAudios_GET)){
					appFilesinfos.add(junkInfo);
					TotalSize +=junkInfo.mSize;
				}else if(getState("storage_automatic_whatsapp_audio_sent") && (junkInfo.subType == AppFilesScanTask.WhatsAppAudios_SENT)){
					appFilesinfos.add(junkInfo);
					TotalSize +=junkInfo.mSize;
				}
			}

			// Nothing is freed or announced when the enabled categories total 0 bytes, but the
			// service notification is still stopped.
			if(TotalSize>0) {
				CleanUtil.freeJunkInfos(infos, true);
				CleanUtil.freeAppFilesJunkInfos(appFilesinfos, true);
				NotificationFunc.getInstance().processDialogStrogeAutomatic(context,
						context.getResources().getString(R.string.mStorageAutomaticText) + " "
								+ CleanUtil.formatShortFileSizeBinary(context, TotalSize));

				Func.getInstance().messageBuild(context, "SERVICE_Storage_Automatic_Process_OK","");
			}
			qService.serviceStopNotification();
		}

	}

	/**
	 * Order matters: context must be set before resetState reads resources. The groups and the
	 * handler must exist before any task starts, because the callbacks read both.
	 */
	public void handle(final Context context,final QService qService) {
		qService.serviceStartNotification(true);
		this.context = context;
		this.qService = qService;
		Func.getInstance().messageBuild(context, "SERVICE_Storage_Automatic_Process","");
		resetState();
		handlerListener();


		new DownloadTask( new IScanProcessCallback() {
			@Override
			public void onBegin() { }

			@Override
			public void onProgress(JunkInfo child) {
			}

			@Override
			public void onF() {
			}

			@Override
			public void onFinish(ArrayList<JunkInfo> result) {
				JunkGroup localJunkGroup37 = mJunkGroups.get(mJunkGroupsMat.get(13));
				if (localJunkGroup37 != null) {
					if (localJunkGroup37.mChildren != null) {
						localJunkGroup37.mChildren.addAll(result);
						// Merged children are sorted and then reversed, leaving them in reverse of
						// JunkInfo's natural order. The group size grows only by the new results.
						Collections.sort(localJunkGroup37.mChildren);
						Collections.reverse(localJunkGroup37.mChildren);
						for (JunkInfo localJunkInfo : result) {
							localJunkGroup37.mSize += localJunkInfo.mSize;
						}
						handler.obtainMessage(MSG_DOWNLOAD_FINISH).sendToTarget();
					}
				}
			}
		}).execute();


		new AppFilesScanTask(context, new IScanProcessCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void onProgress(JunkInfo child) {
			}

			@Override
			public void onF() {
			}

			@Override
			public void onFinish(ArrayList<JunkInfo> result) {
				JunkGroup localJunkGroup14 = mJunkGroups.get(mJunkGroupsMat.get(9));
				if (localJunkGroup14.mChildren != null) {
					localJunkGroup14.mChildren.addAll(result);
					Collections.sort(localJunkGroup14.mChildren);
					Collections.reverse(localJunkGroup14.mChildren);
					for (JunkInfo localJunkInfo : result) {
						localJunkGroup14.mSize += localJunkInfo.mSize;
					}
					handler.obtainMessage(MSG_APPFILES_FINISH).sendToTarget();
				}
			}
		}).execute();

		new AppCacheScanTask(context, new IScanProcessCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void onProgress(JunkInfo child) {
			}

			@Override
			public void onF() {
			}

			@Override
			public void onFinish(ArrayList<JunkInfo> result) {
					JunkGroup localJunkGroup = mJunkGroups.get(mJunkGroupsMat.get(3));
					localJunkGroup.mChildren.addAll(result);
					Collections.sort(localJunkGroup.mChildren);
					Collections.reverse(localJunkGroup.mChildren);
					for (JunkInfo localJunkInfo : result) {
						localJunkGroup.mSize += localJunkInfo.mSize;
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
			public void onF() {
			}

			@Override
			public void onFinish(ArrayList<JunkInfo> result) {
				// Each result is filed by its first child: extension checks come first, then the
				// child's groupId. Example: a path ending ".gif" goes to group 11 even if the
				// child groupId is 12. ".tmp" and ".temp" both go to 4.
				for (JunkInfo scanResult : result) {
					// 0 means no match, and such results are dropped; group 0 has no child list.
					int groupId = 0;
					// Each result must have at least one child.
					String mPath = scanResult.mChildren.get(0).mPath;
					int childGroupId = scanResult.mChildren.get(0).groupId;

					if (mPath.endsWith(".apk")) {
						groupId = 10;
					} else if (mPath.endsWith(".log")) {
						groupId = 5;
					} else if (mPath.endsWith(".tmp") || mPath.endsWith(".temp")) {
						groupId = 4;
					} else if (mPath.endsWith(".gif")) {
						groupId = 11;
					} else if (mPath.endsWith(".dat")) {
						groupId = 6;
					}else if ( childGroupId == 12) {
						groupId = 12;
					}else if ( childGroupId== 8) {
						groupId = 8;
					}

					if (groupId != 0) {
						JunkGroup localJunkGroup = mJunkGroups.get(mJunkGroupsMat.get(groupId));
						localJunkGroup.mChildren.addAll(scanResult.mChildren);
						localJunkGroup.mSize += scanResult.mSize;
					}

				}

				// Posted only after all results are filed, so clearAll sees every overall-scan
				// group filled.
				handler.obtainMessage(MSG_OVERALL_FINISH).sendToTarget();
			}
		}).execute();


	}
}
