/*
 * Asks the system for each installed package's cache size and reports packages whose internal plus
 * external cache is above zero. doInBackground stores every app label in mAppNames, sets
 * mTotalCount, and calls getPackageInfo for each package. Results arrive later in
 * PackageStatsObserver, possibly on another thread, so doInBackground returns before the scan
 * ends. Completion comes when mScanCount reaches mTotalCount, either as onFinish from the observer
 * or as onFinishWithError from getPackageInfo.
 */
package com.bralario.task;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.bralario.IScanProcessCallback;
import com.bralario.Junk.JunkGroup;
import com.bralario.Junk.JunkInfo;
import com.bralario.singleton.BralaRio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SysCacheScanTask extends AsyncTask<Void, Void, Void> {

    /**
     * Number of packages to scan; set before any request is sent.
     */
    private int mTotalCount;

    /**
     * Packages handled so far, counting both observer callbacks and failed requests; shared by
     * getPackageInfo and the observer.
     */
    private int mScanCount;

    private ArrayList<JunkInfo> mSysCaches;

    /**
     * Package name to label. Each name is filled in before its request so the observer can name
     * its entry.
     */
    private HashMap<String, String> mAppNames;

    private IScanProcessCallback mCallback;

    /**
     * Running total of the sizes added to mSysCaches.
     */
    private long mTotalSize = 0;

    public SysCacheScanTask(IScanProcessCallback callback) {
        super();
        this.mCallback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Void doInBackground(Void... params) {
        mCallback.onBegin();

        PackageManager pm = BralaRio.getApplication().getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        SysCacheScanTask.PackageStatsObserver observer = new SysCacheScanTask.PackageStatsObserver();

        mScanCount = 0;
        mTotalCount = packages.size();
        mSysCaches = new ArrayList<>();
        mAppNames = new HashMap<>();
        ApplicationInfo info;
        for (int i = 0; i < mTotalCount; i++) {
            info = packages.get(i);

            // The label is stored before the request, so it is already in the map when the
            // observer looks it up.
            mAppNames.put(info.packageName, pm.getApplicationLabel(info).toString());
            // Each package adds one to mScanCount, either in the observer or when the call throws.
            getPackageInfo(info.packageName, observer);
        }
        return null;
    }

    /**
     * Calls the hidden PackageManager.getPackageSizeInfo(String, IPackageStatsObserver) by
     * reflection; on success, counting is left to the observer. If the method is missing,
     * inaccessible or throws, the package is counted here. For example, with three packages where
     * the last call throws after both observer callbacks have arrived, the count goes 2 to 3 in
     * this catch and onFinishWithError fires.
     */
    public void getPackageInfo(String packageName,
                               IPackageStatsObserver.Stub observer) {
        try {
            // getPackageSizeInfo is hidden, so it is called through reflection
            PackageManager packageManager = BralaRio.getApplication().getPackageManager();
            Class<?>[] types = new Class[] { String.class,
                    IPackageStatsObserver.class };
            // The method is looked up on the runtime class of the PackageManager instance, not on
            // the public API.
            Method getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", types);
            getPackageSizeInfo.invoke(packageManager, packageName, observer);
        } catch (NoSuchMethodException e) {
            mScanCount++;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            mScanCount++;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            mScanCount++;
            e.printStackTrace();
        }
        // If the last package counted is one whose call threw, completion is signalled through
        // onFinishWithError rather than onFinish.
        if(mScanCount == mTotalCount){
            mCallback.onFinishWithError();
        }
    }

    /**
     * Receives one result per request that reaches the system. Failed or null stats still count
     * toward the total but produce no entry. Successful stats are always sent to onProgress, even
     * with zero cache, while only sizes above zero go into mSysCaches.
     */
    private class PackageStatsObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            mScanCount++;

            if (pStats != null && succeeded) {
                JunkInfo track = new JunkInfo();

                track.mPackageName = pStats.packageName;
                track.name = mAppNames.get(track.mPackageName);
                // For example, 3 MB of internal cache and 1 MB of external cache give 4 MB; code
                // and data sizes are not included.
                track.mSize = pStats.cacheSize + pStats.externalCacheSize;
                track.groupId = JunkGroup.GROUP_CACHE;
                track.mIsVisible = true;
                track.mIsChild = false;

                if (track.mSize > 0) {
                    mSysCaches.add(track);
                    mTotalSize += track.mSize;
                }
                mCallback.onProgress(track);
            }

            // Only the callback that brings the count to the total fires this. If a failed request
            // was counted last, getPackageInfo signals instead and this list is never sent.
            if(mScanCount == mTotalCount) {
                mCallback.onFinish(mSysCaches);
            }
        }
    }
}
