/*
 * Scans downloads, app files, app caches and general junk, sorts the results into junk groups, and
 * deletes the categories the user enabled. resetState builds the groups along with two maps that
 * link display position and GroupId. Each task's callback fills its groups and posts a message.
 * The Handler marks that scan done and calls clearAll, which waits for all four scans, gathers the
 * enabled items, frees them, reports the freed size and stops the service notification.
 */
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

public class QServiceStorageAutomatic {

	/**
	 * Message codes for the four completions; the first two share values with the manual storage
	 * class, but each class posts only to its own Handler.
	 */
	public static final int MSG_OVERALL_FINISH = 0x1301;
	public static final int MSG_APPCACHE_FINISH = 0x1302;
	public static final int MSG_DOWNLOAD_FINISH = 0x1603;
	public static final int MSG_APPFILES_FINISH = 0x1604;

	/**
	 * Bytes picked for deletion, recomputed from zero each time clearAll passes its all-finished
	 * check.
	 */
	private long TotalSize = 0;
	/**
	 * One finished flag per scan; resetState clears them and clearAll proceeds only when all four
	 * are true.
	 */
	private boolean AppCacheFinish = false;
	private boolean OveralFinish   = false;
	private boolean DownloadFinish = false;
	private boolean AppFilesFinish = false;

	Context context;
	QService qService;

	/**
	 * Maps display position to group, while mJunkGroupsMat maps a GroupId to that position, so
	 * every lookup by GroupId goes through both maps.
	 */
	public HashMap<Integer, JunkGroup> mJunkGroups = new HashMap();
	public HashMap<Integer, Integer> mJunkGroupsMat = new HashMap();

	private Handler handler;

	/**
	 * A missing key reads as false, so a category whose setting was never stored is left out of
	 * the cleanup.
	 */
	private boolean getState (String key) {
		return Cache.getInstance().getBoolean(key, false);
	}
	private void handlerListener(){
		// Bound to the calling thread's Looper, so the four completion messages, and the clearAll
		// calls they trigger, are handled one after another on that thread.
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
	 * Rebuilds the groups in display order, with positions counted by c from 0, so each call
	 * overwrites earlier entries and replaces their children lists. Without the cache group the
	 * positions are: info 0, title 1, app cache 2, tmp 3, log 4, dat 5, empty 6, second title 7,
	 * app files 8, apk 9, gif 10, thumb 11 and download 12. When isSmallO is true the cache group
	 * takes 2 and every later position moves up by one.
	 */
	private void resetState() {
		int c = 0;

		AppCacheFinish = false;
		OveralFinish   = false;
		DownloadFinish = false;
		AppFilesFinish = false;

		// Info and title rows get no children list; neither clearAll nor any scan callback looks
		// them up.
		JunkGroup infoGroup = new JunkGroup();
		infoGroup.mName = "";
		infoGroup.GroupId = JunkGroup.GROUP_INFO;
		infoGroup.isInfo = true;
		this.mJunkGroups.put(c++, infoGroup);
		// c was already incremented, so c - 1 is the position just filled.
		this.mJunkGroupsMat.put(infoGroup.GroupId, c - 1);

		JunkGroup firstTitleGroup = new JunkGroup();
		firstTitleGroup.mName = "";
		firstTitleGroup.GroupId = JunkGroup.GROUP_TITLE_1;
		firstTitleGroup.isTitle = true;
		this.mJunkGroups.put(c++, firstTitleGroup);
		this.mJunkGroupsMat.put(firstTitleGroup.GroupId, c - 1);


		// Added only when isSmallO is true, and starts hidden; no scan here fills it.
		if(Func.getInstance().isSmallO()) {
			JunkGroup cacheGroup = new JunkGroup();
			cacheGroup.mName = this.context.getString(R.string.cache_clean);
			cacheGroup.mChildren = new ArrayList();
			cacheGroup.GroupId = JunkGroup.GROUP_CACHE;
			cacheGroup.checked = true;
			cacheGroup.isVisible = false;
			this.mJunkGroups.put(c++, cacheGroup);
			this.mJunkGroupsMat.put(cacheGroup.GroupId, c - 1);
		}

		// Groups before the second title start checked and those after it unchecked, but clearAll
		// ignores checked and picks groups by the cached settings.
		JunkGroup appCacheGroup = new JunkGroup();
		appCacheGroup.mName = this.context.getString(R.string.appcache_clean);
		appCacheGroup.mChildren = new ArrayList();
		appCacheGroup.GroupId = JunkGroup.GROUP_APPCACHE;
		appCacheGroup.checked = true;
		this.mJunkGroups.put(c++, appCacheGroup);
		this.mJunkGroupsMat.put(appCacheGroup.GroupId, c - 1);

		JunkGroup tmpGroup = new JunkGroup();
		tmpGroup.mName = this.context.getString(R.string.tmp_clean);
		tmpGroup.mChildren = new ArrayList();
		tmpGroup.GroupId = JunkGroup.GROUP_TMP;
		tmpGroup.checked = true;
		this.mJunkGroups.put(c++, tmpGroup);
		this.mJunkGroupsMat.put(tmpGroup.GroupId, c - 1);

		JunkGroup logGroup = new JunkGroup();
		logGroup.mName = this.context.getString(R.string.log_clean);
		logGroup.mChildren = new ArrayList();
		logGroup.GroupId = JunkGroup.GROUP_LOG;
		logGroup.checked = true;
		this.mJunkGroups.put(c++, logGroup);
		this.mJunkGroupsMat.put(logGroup.GroupId, c - 1);

		JunkGroup datGroup = new JunkGroup();
		datGroup.mName = this.context.getString(R.string.dat_clean);
		datGroup.mChildren = new ArrayList();
		datGroup.GroupId = JunkGroup.GROUP_DAT;
		datGroup.checked = true;
		this.mJunkGroups.put(c++, datGroup);
		this.mJunkGroupsMat.put(datGroup.GroupId, c - 1);

		JunkGroup emptyGroup = new JunkGroup();
		emptyGroup.mName = this.context.getString(R.string.empty_clean);
		emptyGroup.mChildren = new ArrayList();
		emptyGroup.GroupId = JunkGroup.GROUP_EMPTY;
		emptyGroup.checked = true;
		this.mJunkGroups.put(c++, emptyGroup);
		this.mJunkGroupsMat.put(emptyGroup.GroupId, c - 1);



		JunkGroup secondTitleGroup = new JunkGroup();
		secondTitleGroup.mName = "";
		secondTitleGroup.GroupId = JunkGroup.GROUP_TITLE_2;
		secondTitleGroup.isTitle = true;
		this.mJunkGroups.put(c++, secondTitleGroup);
		this.mJunkGroupsMat.put(secondTitleGroup.GroupId, c - 1);

		JunkGroup appFilesGroup = new JunkGroup();
		appFilesGroup.mName = this.context.getString(R.string.mApplicationData);
		appFilesGroup.mChildren = new ArrayList();
		appFilesGroup.GroupId = JunkGroup.GROUP_APPFILES;
		appFilesGroup.checked = false;
		this.mJunkGroups.put(c++, appFilesGroup);
		this.mJunkGroupsMat.put(appFilesGroup.GroupId, c - 1);


		JunkGroup apkGroup = new JunkGroup();
		apkGroup.mName = this.context.getString(R.string.apk_clean);
		apkGroup.mChildren = new ArrayList();
		apkGroup.GroupId = JunkGroup.GROUP_APK;
		apkGroup.checked = false;
		this.mJunkGroups.put(c++, apkGroup);
		this.mJunkGroupsMat.put(apkGroup.GroupId, c - 1);

		JunkGroup gifGroup = new JunkGroup();
		gifGroup.mName = this.context.getString(R.string.gif_clean);
		gifGroup.mChildren = new ArrayList();
		gifGroup.GroupId = JunkGroup.GROUP_GIF;
		gifGroup.checked = false;
		this.mJunkGroups.put(c++, gifGroup);
		this.mJunkGroupsMat.put(gifGroup.GroupId, c - 1);

		JunkGroup thumbGroup = new JunkGroup();
		thumbGroup.mName = this.context.getString(R.string.thumb_clean);
		thumbGroup.mChildren = new ArrayList();
		thumbGroup.GroupId = JunkGroup.GROUP_THUMB;
		thumbGroup.checked = false;
		this.mJunkGroups.put(c++, thumbGroup);
		this.mJunkGroupsMat.put(thumbGroup.GroupId, c - 1);

		JunkGroup downloadGroup = new JunkGroup();
		downloadGroup.mName = this.context.getString(R.string.mDownload);
		downloadGroup.mChildren = new ArrayList();
		downloadGroup.GroupId = JunkGroup.GROUP_DOWNLOAD;
		downloadGroup.checked = false;
		this.mJunkGroups.put(c++, downloadGroup);
		this.mJunkGroupsMat.put(downloadGroup.GroupId, c - 1);

	}

	/**
	 * Returns without doing anything until all four scans have reported. Each enabled category
	 * adds its group's children to infos and their sizes to TotalSize. For example, with the
	 * download setting on (10 MB found) and the apk setting off (4 MB found), only the 10 MB is
	 * counted.
	 */
	public void clearAll(){
		if(OveralFinish && AppCacheFinish && DownloadFinish && AppFilesFinish){
			TotalSize = 0;


			// infos is passed to freeJunkInfos and appFilesinfos to freeAppFilesJunkInfos, so the
			// list an item lands in decides which delete routine handles it.
			ArrayList<JunkInfo> infos = new ArrayList();
			ArrayList<JunkInfo> appFilesinfos  = new ArrayList();
			if(getState("storage_automatic_download")) {
				JunkGroup group = this.mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_DOWNLOAD));
				infos.addAll(group.mChildren);
				for (JunkInfo junkInfo : group.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_appcache")) {
				JunkGroup group = this.mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_APPCACHE));
				infos.addAll(group.mChildren);
				for (JunkInfo junkInfo : group.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_apk")) {
				JunkGroup group = this.mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_APK));
				infos.addAll(group.mChildren);
				for (JunkInfo junkInfo : group.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_log")) {
				JunkGroup group = this.mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_LOG));
				infos.addAll(group.mChildren);
				for (JunkInfo junkInfo : group.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_tmp")) {
				JunkGroup group = this.mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_TMP));
				infos.addAll(group.mChildren);
				for (JunkInfo junkInfo : group.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_gif")) {
				JunkGroup group = this.mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_GIF));
				infos.addAll(group.mChildren);
				for (JunkInfo junkInfo : group.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_dat")) {
				JunkGroup group = this.mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_DAT));
				infos.addAll(group.mChildren);
				for (JunkInfo junkInfo : group.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_thumb")) {
				JunkGroup group = this.mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_THUMB));
				infos.addAll(group.mChildren);
				for (JunkInfo junkInfo : group.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			if(getState("storage_automatic_empty")) {
				JunkGroup group = this.mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_EMPTY));
				infos.addAll(group.mChildren);
				for (JunkInfo junkInfo : group.mChildren) {
					TotalSize +=junkInfo.mSize;
				}
			}

			// App-files children are matched one by one against the subtype settings; the else-if
			// chain puts each child in at most one list, so its size is counted once.
			JunkGroup appFilesGroup = this.mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_APPFILES));
			for (JunkInfo junkInfo : appFilesGroup.mChildren) {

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

			// Deletion, the dialog and the success log happen only when something was picked; with
			// every setting off, TotalSize stays 0 and nothing is freed.
			if(TotalSize>0) {
				CleanUtil.freeJunkInfos(infos, true);
				CleanUtil.freeAppFilesJunkInfos(appFilesinfos, true);
				NotificationFunc.getInstance().processDialogStrogeAutomatic(context,
						context.getResources().getString(R.string.mStorageAutomaticText) + " "
								+ CleanUtil.formatShortFileSizeBinary(context, TotalSize));

				Func.getInstance().messageBuild(context, "SERVICE_Storage_Automatic_Process_OK","");
			}
			// Stopped once all four scans are done, whether or not anything was freed.
			qService.serviceStopNotification();
		}

	}

	/**
	 * The groups and the handler are set up before any task starts, because the callbacks look up
	 * groups by GroupId and post to the handler. The order in which the tasks finish does not
	 * matter, because clearAll waits for all four flags.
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
			public void onFinishWithError() {
			}

			@Override
			public void onFinish(ArrayList<JunkInfo> result) {
				// New results are appended, then the list is sorted and reversed, leaving it in
				// the reverse of JunkInfo's natural order; the group's mSize grows by the sum of
				// the new results.
				JunkGroup downloadGroup = mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_DOWNLOAD));
				// The message is posted only when the group and its list exist; resetState creates
				// both, so in this flow it is sent.
				if (downloadGroup != null) {
					if (downloadGroup.mChildren != null) {
						downloadGroup.mChildren.addAll(result);
						Collections.sort(downloadGroup.mChildren);
						Collections.reverse(downloadGroup.mChildren);
						for (JunkInfo junkInfo : result) {
							downloadGroup.mSize += junkInfo.mSize;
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
			public void onFinishWithError() {
			}

			@Override
			public void onFinish(ArrayList<JunkInfo> result) {
				// Same append, sort, reverse and size update as the download callback, here for
				// the app-files group.
				JunkGroup appFilesGroup = mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_APPFILES));
				if (appFilesGroup.mChildren != null) {
					appFilesGroup.mChildren.addAll(result);
					Collections.sort(appFilesGroup.mChildren);
					Collections.reverse(appFilesGroup.mChildren);
					for (JunkInfo junkInfo : result) {
						appFilesGroup.mSize += junkInfo.mSize;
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
			public void onFinishWithError() {
			}

			@Override
			public void onFinish(ArrayList<JunkInfo> result) {
					// Looked up without null checks; this relies on resetState having created the
					// group with a children list.
					JunkGroup appCacheGroup = mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_APPCACHE));
					appCacheGroup.mChildren.addAll(result);
					Collections.sort(appCacheGroup.mChildren);
					Collections.reverse(appCacheGroup.mChildren);
					for (JunkInfo junkInfo : result) {
						appCacheGroup.mSize += junkInfo.mSize;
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
				// Each result is placed by its first child only. The path suffix is checked first
				// (apk, log, tmp or temp, gif, dat), then the child's groupId for thumb or empty.
				// For example, a first child at "/x/a.log" goes to the log group even if its
				// groupId is thumb.
				for (JunkInfo scanResult : result) {
					int groupId = 0;
					String mPath = scanResult.mChildren.get(0).mPath;
					int childGroupId = scanResult.mChildren.get(0).groupId;

					// endsWith is case-sensitive, so a path ending in ".APK" matches none of these
					// suffixes.
					if (mPath.endsWith(".apk")) {
						groupId = JunkGroup.GROUP_APK;
					} else if (mPath.endsWith(".log")) {
						groupId = JunkGroup.GROUP_LOG;
					} else if (mPath.endsWith(".tmp") || mPath.endsWith(".temp")) {
						groupId = JunkGroup.GROUP_TMP;
					} else if (mPath.endsWith(".gif")) {
						groupId = JunkGroup.GROUP_GIF;
					} else if (mPath.endsWith(".dat")) {
						groupId = JunkGroup.GROUP_DAT;
					}else if ( childGroupId == JunkGroup.GROUP_THUMB) {
						groupId = JunkGroup.GROUP_THUMB;
					}else if ( childGroupId== JunkGroup.GROUP_EMPTY) {
						groupId = JunkGroup.GROUP_EMPTY;
					}

					// groupId stays 0 when no rule matched, and the result is dropped. Otherwise
					// all of its children join the group together and the group's size grows by
					// the result's mSize; these groups are not sorted.
					if (groupId != 0) {
						JunkGroup group = mJunkGroups.get(mJunkGroupsMat.get(groupId));
						group.mChildren.addAll(scanResult.mChildren);
						group.mSize += scanResult.mSize;
					}

				}

				// Posted once, after every result has been placed.
				handler.obtainMessage(MSG_OVERALL_FINISH).sendToTarget();
			}
		}).execute();


	}
}
