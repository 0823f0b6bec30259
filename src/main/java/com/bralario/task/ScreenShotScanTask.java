/*
 * Finds the first existing screenshot folder among four candidate paths and reports each file in
 * it whose size is above zero. doInBackground calls onBegin, picks the folder, and turns each
 * child into an image entry through get. It then hands the non-empty entries to onFinish.
 */
package com.bralario.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.bralario.IScanProcessCallback;
import com.bralario.Junk.JunkGroup;
import com.bralario.Junk.JunkInfo;

import java.io.File;
import java.util.ArrayList;

public class ScreenShotScanTask extends AsyncTask<Void, Void, Void> {

    private IScanProcessCallback mCallback;

    public ScreenShotScanTask(IScanProcessCallback callback) {
        super();
        this.mCallback = callback;
    }

    /**
     * Builds an entry for one child and reports it to onProgress before the caller filters it, so
     * empty items are also reported even though they are dropped. Every entry is tagged image
     * whatever its type. mSize is File.length, which is 0 for a missing file and unspecified for a
     * directory.
     */
    private JunkInfo get(File folder) {
        folder = new File(folder.getAbsolutePath());
        JunkInfo junk = new JunkInfo();
        junk.name = folder.getName();
        junk.mIsChild = false;
        junk.mIsVisible = true;
        junk.groupId = JunkGroup.GROUP_SCREENSHOT;
        junk.mPath = folder.getAbsolutePath();
        junk.checked = false;
        junk.endswith = "image";

        junk.mSize = folder.length();
        mCallback.onProgress(junk);
        return junk;
    }

    @Override
    protected Void doInBackground(Void... params) {

        mCallback.onBegin();

        ArrayList<JunkInfo> screeshots = new ArrayList<>();

        // Try the known screenshot folders in order
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        if(!file.isDirectory()) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots");
            if(!file.isDirectory()) {
                file = new File(Environment.getExternalStorageDirectory(), "Capture");
                if(!file.isDirectory()) {
                    // Capture+ is the last fallback and is kept even if it does not exist; the
                    // check below then finds nothing and an empty list is sent.
                    file = new File(Environment.getExternalStorageDirectory(), "Capture+");
                }
            }
        }

        if ((file.isFile() || file.isDirectory())) {
            File[] files = file.listFiles();

            if (files != null && files.length > 0) {
                File[] subfiles = file.listFiles();
                for (File f : subfiles) {
                    JunkInfo shots = get(f);
                    if (shots.mSize > 0) {
                        screeshots.add(shots);
                    }
                }
            }
        }
        mCallback.onFinish(screeshots);
        return null;
    }
}
