/*
 * Collects running app processes through the ProcessManager library and reports each one with its
 * resident memory size and app label. A process is skipped before onProgress if reading its statm
 * fails with IOException or its package lookup throws NameNotFoundException. The finished list is
 * sorted by JunkInfo's natural order, then reversed, before onFinish.
 */
package com.bralario.task;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.bralario.IScanProcessCallback;
import com.bralario.Junk.JunkGroup;
import com.bralario.Junk.JunkInfo;
import com.bralario.singleton.BralaRio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProcessScanTask extends AsyncTask<Void, Void, Void> {

    private IScanProcessCallback mCallback;

    public ProcessScanTask(IScanProcessCallback callback) {
        super();
        this.mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        mCallback.onBegin();
        final List<AndroidAppProcess> processes = ProcessManager.getRunningAppProcesses();
        ArrayList<JunkInfo> memories = new ArrayList<>();
        // Each process gets its own entry, so an app running several processes appears several
        // times.
        for (final AndroidAppProcess process : processes) {
            JunkInfo memory = new JunkInfo();
            memory.mIsChild = false;
            memory.mIsVisible = true;
            memory.mPackageName = process.getPackageName();
            memory.groupId = JunkGroup.GROUP_PROCESS;

            try {
                memory.mSize =  process.statm().getResidentSetSize();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }

            try {
                // The label is loaded through the application's PackageManager, while the package
                // info comes from the app context.
                PackageManager packageManager = BralaRio.getApplication().getPackageManager();
                PackageInfo packageInfo = process.getPackageInfo(BralaRio.getAppContext(), 0);
                memory.name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }

            mCallback.onProgress(memory);
            memories.add(memory);
        }

        // Sorting uses JunkInfo's compareTo, and reversing turns its ascending order into
        // descending. If compareTo orders by size, the largest processes come first.
        Collections.sort(memories);
        Collections.reverse(memories);
        mCallback.onFinish(memories);

        return null;
    }
}
