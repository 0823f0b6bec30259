/*
 * Lists every entry at the top level of the public Downloads folder and reports each one with its
 * size and a file-kind tag. doInBackground calls onBegin, builds one entry per listed item, sends
 * it to onProgress, and passes the full list to onFinish. A folder that cannot be listed gives an
 * empty list.
 */
package com.bralario.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.bralario.IScanProcessCallback;
import com.bralario.Junk.JunkGroup;
import com.bralario.Junk.JunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class DownloadTask extends AsyncTask<Void, Void, Void> {

    private IScanProcessCallback mCallback;

    public DownloadTask(IScanProcessCallback callback) {
        super();
        this.mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        mCallback.onBegin();
        ArrayList<JunkInfo> downloads = new ArrayList<>();
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File getDir = new File(path);
        File[] file = getDir.listFiles();

        // Extension tables used to pick the kind. Matching is exact and case-sensitive, so an
        // upper-case PDF extension gets no tag.
        String[] pdf = {"pdf"};
        String[] word = {"doc", "docx", "docm", "dotx", "dotm"};
        String[] excel = {"xls", "xlsx", "xlsm", "xltm", "xltx", "xlsb", "xlarm"};
        String[] ppt = {"pptx", "pptm", "potx", "potm", "ppam", "ppsx", "ppsm", "sldx", "sldm", "thmx",};
        String[] music = {"mp3", "wma", "waw", "flac", "ogg", "mkv", "mid", "imy", "ota", "rtx", "rtttl", "xmf"};
        String[] video = {"mp4", "avi", "mpeg", "mpeg-4", "3gp", "aac", "webm"};
        String[] archive = {"zip", "rar", "7zip", "zipx", "iso", "tar", "bz2", "7z"};
        String[] image = {"jpg", "jpeg", "gif", "png"};

        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                JunkInfo junk = new JunkInfo();
                junk.name = file[i].getName();
                // Subfolders are listed too. File.length is unspecified for a directory, so their
                // size is not a total of their contents.
                junk.mSize = file[i].length();
                junk.mPackageName = "";
                junk.mPath = file[i].getAbsolutePath();
                junk.mIsVisible = true;
                junk.mIsChild = false;
                junk.groupId = JunkGroup.GROUP_DOWNLOAD;
                junk.checked = false;

                // The extension is the text after the last dot in the full path, so
                // /Download/report.final.pdf gives pdf. A name with no dot yields the whole path
                // or text from a dotted parent folder, which matches no table.
                String[] getSplit = junk.mPath.split("\\.");
                String getExten = getSplit[getSplit.length - 1];

                // Tables are checked in this order and the first match wins. An unmatched
                // extension leaves endswith at its JunkInfo default.
                if (Arrays.asList(word).contains(getExten)) {
                    junk.endswith = "word";
                } else if (Arrays.asList(excel).contains(getExten)) {
                    junk.endswith = "excel";
                } else if (Arrays.asList(pdf).contains(getExten)) {
                    junk.endswith = "pdf";
                } else if (Arrays.asList(image).contains(getExten)) {
                    junk.endswith = "image";
                } else if (Arrays.asList(music).contains(getExten)) {
                    junk.endswith = "sound";
                } else if (Arrays.asList(video).contains(getExten)) {
                    junk.endswith = "video";
                } else if (Arrays.asList(ppt).contains(getExten)) {
                    junk.endswith = "powerpoint";
                } else if (Arrays.asList(archive).contains(getExten)) {
                    junk.endswith = "zip";
                }

                mCallback.onProgress(junk);
                downloads.add(junk);
            }
        }

        mCallback.onFinish(downloads);
        return null;
    }
}
