package com.bralario.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.bralario.IScanProcessCallback;
import com.bralario.Junk.JunkGroup;
import com.bralario.Junk.JunkInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Walks external storage for junk files and reports one result per kind found: apk (group 10),
 * log (5), tmp/temp (4), gif (11), dat (6), files under a .thumbnails folder (12) and empty
 * folders (8). Each result's children are the files, its mSize their sum (an empty folder counts 0).
 */
public class OverallScanTask extends AsyncTask<Void, Void, Void> {

    private IScanProcessCallback mCallback;
    /**
     * True when run by the background service: no onProgress call per file found.
     */
    private boolean mSilent;

    private ArrayList<JunkInfo> mApk = new ArrayList<>();
    private ArrayList<JunkInfo> mLog = new ArrayList<>();
    private ArrayList<JunkInfo> mTmp = new ArrayList<>();
    private ArrayList<JunkInfo> mGif = new ArrayList<>();
    private ArrayList<JunkInfo> mDat = new ArrayList<>();
    private ArrayList<JunkInfo> mThumb = new ArrayList<>();
    private ArrayList<JunkInfo> mEmpty = new ArrayList<>();

    public OverallScanTask(boolean silent, IScanProcessCallback callback) {
        super();
        this.mSilent = silent;
        this.mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        mCallback.onBegin();

        // The root itself is never reported as an empty folder, only what is inside it.
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                visit(file, false);
            }
        }

        ArrayList<JunkInfo> result = new ArrayList<>();
        addResult(result, mApk, "apk", JunkGroup.GROUP_APK);
        addResult(result, mLog, "log", JunkGroup.GROUP_LOG);
        addResult(result, mTmp, "tmp", JunkGroup.GROUP_TMP);
        addResult(result, mGif, "gif", JunkGroup.GROUP_GIF);
        addResult(result, mDat, "dat", JunkGroup.GROUP_DAT);
        addResult(result, mThumb, "thumbnails", JunkGroup.GROUP_THUMB);
        addResult(result, mEmpty, "empty", JunkGroup.GROUP_EMPTY);

        mCallback.onFinish(result);
        return null;
    }

    /**
     * Files under a .thumbnails folder count as thumbnails whatever their extension; elsewhere the
     * extension decides. A folder with no entries is an empty folder.
     */
    private void visit(File file, boolean inThumbnails) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) return;
            if (files.length == 0) {
                add(mEmpty, file, JunkGroup.GROUP_EMPTY);
                return;
            }
            boolean thumbnails = inThumbnails || file.getName().equals(".thumbnails");
            for (File child : files) {
                visit(child, thumbnails);
            }
            return;
        }

        String path = file.getAbsolutePath();
        if (inThumbnails) {
            add(mThumb, file, JunkGroup.GROUP_THUMB);
        } else if (path.endsWith(".apk")) {
            add(mApk, file, JunkGroup.GROUP_APK);
        } else if (path.endsWith(".log")) {
            add(mLog, file, JunkGroup.GROUP_LOG);
        } else if (path.endsWith(".tmp") || path.endsWith(".temp")) {
            add(mTmp, file, JunkGroup.GROUP_TMP);
        } else if (path.endsWith(".gif")) {
            add(mGif, file, JunkGroup.GROUP_GIF);
        } else if (path.endsWith(".dat")) {
            add(mDat, file, JunkGroup.GROUP_DAT);
        }
    }

    private void add(ArrayList<JunkInfo> list, File file, int groupId) {
        JunkInfo junk = new JunkInfo();
        junk.name = file.getName();
        junk.mPath = file.getAbsolutePath();
        junk.mSize = file.isDirectory() ? 0 : file.length();
        junk.groupId = groupId;
        junk.mIsChild = true;
        junk.mIsVisible = true;
        list.add(junk);
        if (!mSilent) {
            mCallback.onProgress(junk);
        }
    }

    /**
     * Kinds with nothing found give no result, so every result has at least one child.
     */
    private void addResult(ArrayList<JunkInfo> result, ArrayList<JunkInfo> children, String name, int groupId) {
        if (children.isEmpty()) return;
        JunkInfo info = new JunkInfo();
        info.name = name;
        info.groupId = groupId;
        info.mIsChild = false;
        info.mIsVisible = true;
        info.mChildren = children;
        for (JunkInfo child : children) {
            info.mSize += child.mSize;
        }
        result.add(info);
    }
}
