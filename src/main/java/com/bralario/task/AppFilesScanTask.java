/*
 * Measures WhatsApp media folders on shared storage and reports each non-empty category as a junk
 * entry. doInBackground picks the media root: first /WhatsApp/Media, then the copy under
 * Android/media/com.whatsapp. For each child folder it calls get for the files directly inside it
 * and sent for its Sent subfolder. It also calls voice for the voice notes folder, which holds
 * subfolders. Each helper builds an entry, sends it to onProgress when it has bytes, and returns
 * it; the caller keeps only entries with mSize above zero and passes them to onFinish.
 */
package com.bralario.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.bralario.IScanProcessCallback;
import com.bralario.Junk.JunkGroup;
import com.bralario.Junk.JunkInfo;
import com.bralario.R;

import java.io.File;
import java.util.ArrayList;

public class AppFilesScanTask extends AsyncTask<Void, Void, Void> {

    private IScanProcessCallback mCallback;
    private Context context;

    /**
     * Sub-type codes that let the list tell categories apart. Received media uses the 1100s and
     * sent media the 1200s, with the same last digits for the same media kind, for example 1101
     * and 1201 for images.
     */
    public static int WhatsAppImage_GET = 1101;
    public static int WhatsAppImage_SENT = 1201;
    public static int WhatsAppVideo_GET = 1102;
    public static int WhatsAppVideo_SENT = 1202;
    public static int WhatsAppDocument_GET = 1103;
    public static int WhatsAppDocument_SENT = 1203;
    public static int WhatsAppVoice_GET = 1104;
    public static int WhatsAppVoice_SENT = 1204;
    public static int WhatsAppVoice = 1110;
    public static int WhatsAppSticker = 1105;
    public static int WhatsAppProfile = 1106;
    public static int WhatsAppWallPaper = 1107;
    public static int WhatsAppAudios_GET = 1108;
    public static int WhatsAppAudios_SENT = 1208;
    public static int WhatsAppGif_GET = 1109;
    public static int WhatsAppGif_SENT = 1209;

    public AppFilesScanTask(Context _context, IScanProcessCallback callback) {
        super();
        this.mCallback = callback;
        this.context = _context;

    }

    /**
     * Sums only the regular files directly inside folder, not its subfolders, and tags the entry
     * by folder name. The .Statuses folder and empty folders are never reported and keep mSize 0,
     * so the caller drops them. A non-empty folder with a name not listed below is still sized and
     * reported, but subName and subType keep their JunkInfo defaults.
     */
    private JunkInfo get(File folder, String appname, String packagename) {
        folder = new File(folder.getAbsolutePath());
        JunkInfo junk = new JunkInfo();
        junk.mPackageName = packagename;
        junk.name = appname;
        junk.mIsChild = false;
        junk.mIsVisible = true;
        junk.groupId = JunkGroup.GROUP_APPFILES;
        junk.mPath = folder.getAbsolutePath();
        junk.checked = false;

        long filesize = 0;
        if (folder.listFiles() != null) {
            for (File file : folder.listFiles()) {
                if (!file.isDirectory()) {
                    filesize += file.length();
                }
            }
        }
        // The folder's name, not its full path, decides the category, so the same checks work
        // under either media root.
        if (!folder.getName().equals(".Statuses") && filesize > 0) {
            if (folder.getName().equals("WhatsApp Images")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_images_get);
                junk.subType = WhatsAppImage_GET;
            } else if (folder.getName().equals("WhatsApp Video")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_videos_get);
                junk.subType = WhatsAppVideo_GET;
            } else if (folder.getName().equals("WhatsApp Documents")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_documents_get);
                junk.subType = WhatsAppDocument_GET;
            } else if (folder.getName().equals("WhatsApp Voice Notes")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_voice);
                junk.subType = WhatsAppVoice;
            } else if (folder.getName().equals("WallPaper")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_wallpapers);
                junk.subType = WhatsAppWallPaper;
            } else if (folder.getName().equals("WhatsApp Profile Photos")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_profile);
                junk.subType = WhatsAppProfile;
            } else if (folder.getName().equals("WhatsApp Stickers")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_stickers);
                junk.subType = WhatsAppSticker;
            } else if (folder.getName().equals("WhatsApp Audio")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_audios_get);
                junk.subType = WhatsAppAudios_GET;
            } else if (folder.getName().equals("WhatsApp Animated Gifs")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_gif_get);
                junk.subType = WhatsAppGif_GET;
            }

            junk.mSize = filesize;
            mCallback.onProgress(junk);
        }
        return junk;
    }

     /**
      * Works like get but for the Sent subfolder. The size covers only files directly in
      * folder/Sent, while the category comes from the parent folder's name, so WhatsApp
      * Images/Sent becomes the sent-images entry. mPath points at the Sent folder. Only five
      * categories have a sent code; any other folder keeps the JunkInfo default label and code.
      */
     private JunkInfo sent(File folder, String appname, String packagename) {
        File sent = new File(folder.getAbsolutePath() + "/Sent");
        folder = new File(folder.getAbsolutePath());
        JunkInfo junk = new JunkInfo();
        junk.mPackageName = packagename;
        junk.name = appname;
        junk.mIsChild = false;
        junk.mIsVisible = true;
        junk.groupId = JunkGroup.GROUP_APPFILES;
        junk.mPath = sent.getAbsolutePath();
        junk.checked = false;

        long filesize = 0;
        // A missing Sent folder, or one that cannot be listed, leaves filesize at 0, so nothing is
        // reported.
        if (sent.isDirectory() && sent.listFiles() != null) {
            for (File file : sent.listFiles()) {
                if (!file.isDirectory()) {
                    filesize += file.length();
                }
            }
        }
        if (!folder.getName().equals(".Statuses") && filesize > 0) {
            if (folder.getName().equals("WhatsApp Images")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_images_sent);
                junk.subType = WhatsAppImage_SENT;
            } else if (folder.getName().equals("WhatsApp Video")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_videos_sent);
                junk.subType = WhatsAppVideo_SENT;
            } else if (folder.getName().equals("WhatsApp Documents")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_documents_sent);
                junk.subType = WhatsAppDocument_SENT;
            } else if (folder.getName().equals("WhatsApp Audio")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_audios_sent);
                junk.subType = WhatsAppAudios_SENT;
            } else if (folder.getName().equals("WhatsApp Animated Gifs")) {
                junk.subName = context.getResources().getString(R.string.whatsapp_gif_sent);
                junk.subType = WhatsAppGif_SENT;
            }

            junk.mSize = filesize;
            mCallback.onProgress(junk);
        }
        return junk;
    }

    /**
     * Counts the voice notes folder two levels deep: loose files plus files inside each direct
     * subfolder, and nothing deeper. For example, a 2 KB loose file and two 5 KB files in one
     * subfolder give 12 KB. The entry always uses the WhatsAppVoice code and label, and it is
     * reported only when the total is above zero.
     */
    private JunkInfo voice(File folder,String appname,String packagename) {
        JunkInfo junk = new JunkInfo();
        folder = new File(folder.getAbsolutePath());
        junk.mPackageName = packagename;
        junk.name = appname;
        junk.mIsChild = false;
        junk.mIsVisible = true;
        junk.groupId = JunkGroup.GROUP_APPFILES;
        junk.mPath = folder.getAbsolutePath();
        junk.checked = false;

        long filesize = 0;
        if (folder.listFiles() != null) {
            for (File files : folder.listFiles()) {
                if (!files.isDirectory()) {
                    filesize += files.length();
                } else if (files.listFiles() != null) {
                    for (File file : files.listFiles()) {
                        if(!file.isDirectory()) {
                            filesize += file.length();
                        }
                    }
                }
            }
        }

        if(!folder.getName().equals(".Statuses") && filesize > 0){
            junk.subName = context.getResources().getString(R.string.whatsapp_voice);
            junk.subType = WhatsAppVoice;
            junk.mSize = filesize;
            mCallback.onProgress(junk);
        }
        return junk;
    }

    @Override
    protected Void doInBackground(Void... params) {

        mCallback.onBegin();

        ArrayList<JunkInfo> apps = new ArrayList<>();

        // The two roots are checked in this order. The first path that exists becomes the root; if
        // neither exists, whatsapp is null and the task finishes with an empty list.
        File whatsapp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media");
        File whatsappDirOnAndroid = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media");

        // An existing first path is kept as it is; this empty branch only skips the fallback.
        if (whatsapp.isFile() || whatsapp.isDirectory()) {
        } else if (whatsappDirOnAndroid.isFile() || whatsappDirOnAndroid.isDirectory()) {
            whatsapp = whatsappDirOnAndroid;
        } else {
            whatsapp = null;
        }

        if(whatsapp != null) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = null;

            // If WhatsApp is not installed, the lookup throws and the name stays empty, but the
            // folders found are still scanned.
            String applicationName = "";
            try {
                ai = pm.getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA);
                applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : null);
            } catch (final PackageManager.NameNotFoundException e) {
            }

            // The root may be a plain file; listFiles then returns null and the loop is skipped.
            if ((whatsapp.isFile() || whatsapp.isDirectory())) {
                File[] files = whatsapp.listFiles();

                if (files != null && files.length > 0) {
                    for (File f : files) {
                        // A child that is a file rather than a folder gives nothing to list in get
                        // or sent, so it yields no entries.
                        JunkInfo media = get(f, applicationName, "com.whatsapp");
                        if (media.mSize > 0) {
                            apps.add(media);
                        }
                        JunkInfo media_sent = sent(f, applicationName, "com.whatsapp");
                        if (media_sent.mSize > 0) {
                            apps.add(media_sent);
                        }

                        // This folder has already gone through get and sent above; voice adds one
                        // more entry that also covers files in its subfolders.
                        if (f.getName().equals("WhatsApp Voice Notes")) {
                            JunkInfo voice = voice(f, applicationName, "com.whatsapp");
                            if(voice.mSize > 0){
                                apps.add(voice);
                            }
                        }
                    }
                }
            }
        }

        // Entries are in listFiles order, with each folder's received entry before its sent entry.
        mCallback.onFinish(apps);
        return null;
    }
}
