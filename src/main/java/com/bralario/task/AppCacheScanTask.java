/*
 * Scans every installed app's external cache folder on a background thread and reports the folders
 * that hold data. doInBackground calls onBegin, then for each package from the PackageManager it
 * first reports a bare entry holding only the package name. It then builds that app's cache path
 * from this app's own external cache path, sums the folder with the recursive folderSize, and
 * reports a full entry when the size is above zero. The full entries go to onFinish at the end, as
 * an empty list when nothing is found.
 */
package com.bralario.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.bralario.IScanProcessCallback;
import com.bralario.Junk.JunkGroup;
import com.bralario.Junk.JunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppCacheScanTask extends AsyncTask<Void, Void, Void> {
    private IScanProcessCallback mCallback;
    private Context context;
    public AppCacheScanTask(Context _context,IScanProcessCallback callback) {
        super();
        this.mCallback = callback;
        this.context = _context;

    }

    @Override
    protected Void doInBackground(Void... params) {
        mCallback.onBegin();

        ArrayList<JunkInfo> Caches = new ArrayList<>();

        File externalCacheDir = context.getExternalCacheDir();

        PackageManager pm = context.getPackageManager();

        if (pm != null) {
            List  installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < installedApps.size(); i++) {
                ApplicationInfo packageInfo = (ApplicationInfo) installedApps.get(i);
                // When this app has no external cache directory, no path can be built, so every
                // package is skipped and onFinish gets an empty list.
                if(externalCacheDir != null && externalCacheDir.getAbsolutePath()!=null){
                    // Derive the other app's external cache path from our own
                    String datacache_path = externalCacheDir.getAbsolutePath().replace(context.getPackageName(),packageInfo.packageName);
                    JunkInfo track = new JunkInfo();
                    track.mPackageName = packageInfo.packageName;
                    // This bare entry is sent before any size check, so the listener hears of each
                    // package as it is visited, even one with no cache.
                    mCallback.onProgress(track);

                    // For example, if this app is com.a with cache
                    // /storage/emulated/0/Android/data/com.a/cache, package com.b maps to
                    // /storage/emulated/0/Android/data/com.b/cache; replace swaps every occurrence
                    // of com.a in the path.
                    File external_data = new File(datacache_path);

                    if (external_data.exists() && external_data.isDirectory()) {
                        long size = folderSize(external_data);

                        JunkInfo junk = new JunkInfo();
                        // processName stays as the label if the lookup below throws
                        // NameNotFoundException.
                        String mAppName = packageInfo.processName;
                        try {
                            mAppName = (String) pm.getApplicationLabel(pm.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA));
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        // Empty or unreadable folders sum to 0 and are left out of the result.
                        if (size > 0) {
                            junk.name = mAppName;
                            junk.mSize = size;
                            junk.mPackageName = packageInfo.packageName;
                            junk.mPath = datacache_path;
                            junk.mIsVisible = true;
                            junk.mIsChild = false;
                            junk.groupId = JunkGroup.GROUP_APPCACHE;
                            mCallback.onProgress(junk);
                            Caches.add(junk);
                        }
                    }
                }
            }
        }
        mCallback.onFinish(Caches);
        return null;
    }

    /**
     * Adds up the byte lengths of all files under the directory, recursing into subfolders. A null
     * listing counts as 0 for that branch. Any Exception or Error, such as a stack overflow on a
     * deep tree, is caught, and the total reached so far at that level is returned.
     */
    private static long folderSize(File directory) {
        long length = 0;
        try {
            if (directory != null && directory.listFiles() != null) {
                for (File file : directory.listFiles()) {
                    if (file.isFile())
                        length += file.length();
                    else
                        length += folderSize(file);
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }

        return length;
    }

}
