package com.bralario.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Debug;

import com.bralario.singleton.Catch;
import com.bralario.singleton.State;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ends the apps running in the background with ActivityManager.killBackgroundProcesses, except
 * this app, State.noCom() and the packages of the RAM whitelist, and reports how many packages it
 * ended. Run by the service (isService true), it also keeps the name of the ended package that
 * used the most memory through Catch.setMemoryPackage.
 */
public class KillBackgroundProcessesTask extends AsyncTask<Void, Void, Integer> {

    private KillBackgroundListener listener;
    protected Context context;
    private boolean isService;

    public KillBackgroundProcessesTask(KillBackgroundListener listener, Context context, boolean isService) {
        super();
        this.listener = listener;
        this.context = context;
        this.isService = isService;
    }

    /**
     * Packages that are never ended.
     */
    protected Set<String> keep() {
        Set<String> keep = new HashSet<>(Arrays.asList(State.getInstance().noCom()));
        keep.add(context.getPackageName());
        keep.addAll(keys(State.getInstance().getWhiteListMemoryList(context)));
        return keep;
    }

    /**
     * The keys of a JSON object list as State keeps it; "" means no list.
     */
    protected static Set<String> keys(String list) {
        Set<String> keys = new HashSet<>();
        if (!list.equals("")) {
            Map<String, Object> map = new Gson().fromJson(list, new TypeToken<Map<String, Object>>(){}.getType());
            if (map != null) {
                keys.addAll(map.keySet());
            }
        }
        return keys;
    }

    /**
     * Background app packages now running, each with the memory (bytes) its processes use: the
     * processes ProcessManager reads from /proc, as ProcessScanTask lists them, and those
     * ActivityManager reports. Foreground processes are left out.
     */
    private Map<String, Long> runningPackages(ActivityManager activityManager) {
        Map<String, Long> packages = new LinkedHashMap<>();
        for (AndroidAppProcess process : ProcessManager.getRunningAppProcesses()) {
            if (process.foreground) {
                continue;
            }
            long size = 0;
            try {
                size = process.statm().getResidentSetSize();
            } catch (IOException e) {
                e.printStackTrace();
            }
            add(packages, process.getPackageName(), size);
        }

        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || info.pkgList == null) {
                    continue;
                }
                long size = 0;
                Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{info.pid});
                if (memoryInfos != null && memoryInfos.length > 0 && memoryInfos[0] != null) {
                    // getTotalPss is in kB
                    size = memoryInfos[0].getTotalPss() * 1024L;
                }
                for (String packageName : info.pkgList) {
                    add(packages, packageName, size);
                }
            }
        }
        return packages;
    }

    private static void add(Map<String, Long> packages, String packageName, long size) {
        Long known = packages.get(packageName);
        packages.put(packageName, known == null ? size : Math.max(known, size));
    }

    @Override
    protected Integer doInBackground(Void... params) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Set<String> keep = keep();

        int count = 0;
        String biggestPackage = null;
        long biggestSize = -1;
        for (Map.Entry<String, Long> entry : runningPackages(activityManager).entrySet()) {
            String packageName = entry.getKey();
            if (keep.contains(packageName)) {
                continue;
            }
            activityManager.killBackgroundProcesses(packageName);
            count++;
            if (entry.getValue() > biggestSize) {
                biggestSize = entry.getValue();
                biggestPackage = packageName;
            }
        }

        if (isService && biggestPackage != null) {
            Catch.getInstance().setMemoryPackage(context, biggestPackage);
        }
        return count;
    }

    @Override
    protected void onPostExecute(Integer count) {
        listener.onComplated(count);
    }
}
