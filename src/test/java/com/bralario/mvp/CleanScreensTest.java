/*
 * Tests the cleaning screens end to end on Robolectric's external storage and its ActivityManager
 * shadow. Junk is planted as zero-filled files of known sizes, so shown sizes and deletions can
 * both be checked. The junk screen's ListView adapter is asked directly for group rows by id,
 * while LoadingActivity receives its groups serialized with Gson in the intent. RAM boost and the
 * task list run against fake cached processes and a settable MemoryInfo. Results are read from the
 * shadow's last ended background package, the shown dialog and the intent started afterwards.
 */
package com.bralario.mvp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bralario.Junk.JunkGroup;
import com.bralario.Junk.JunkInfo;
import com.bralario.R;
import com.bralario.mvp.junkcleanactivity.JunkCleanActivity;
import com.bralario.mvp.mainactivity.MainActivity;
import com.bralario.mvp.tasklistactivity.TaskListActivity;
import com.bralario.singleton.State;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Junk clean, the loading screen, RAM boost from main and the task list.
 */
public class CleanScreensTest extends ScreenTestBase {

    /**
     * Creates the directory if needed and writes size zero bytes, replacing any file with that
     * name. The returned File lets the test check later whether it was deleted.
     */
    private static File plant(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * The row the list shows for the group with the given GroupId (its adapter's own view).
     */
    private static View row(ListView list, int groupId) {
        // The adapter itself builds the view, so no layout of the ListView is needed. Only a
        // position whose item id equals groupId and whose item is a JunkGroup counts; otherwise an
        // AssertionError names the group.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == groupId && adapter.getItem(i) instanceof JunkGroup) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row for group " + groupId);
    }

    @Test
    public void junkCleanFindsPlantedJunkShowsSizeAndFreesOnlyCheckedGroups() throws Exception {
        // The planted files total 100+200+300+400+24 = 1024 bytes, which the screen must show as
        // 1.0 KB.
        File root = Environment.getExternalStorageDirectory();
        File log = plant(root, "app.log", 100);
        File apk = plant(new File(root, "dl"), "old.apk", 200);
        File tmp = plant(root, "x.tmp", 300);
        File gif = plant(root, "y.gif", 400);
        // This app's own external cache: found by the app-cache scan.
        File cache = plant(app.getExternalCacheDir(), "c.bin", 24);

        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        idle();

        ListView list = activity.findViewById(R.id.junk_list);
        assertEquals("1.0 KB", ((TextView) activity.findViewById(R.id.total_size)).getText().toString());
        assertEquals(activity.getString(R.string.screen_scan_done),
                ((TextView) activity.findViewById(R.id.progress_msg)).getText().toString());
        // Group 5 is the log group: its row shows the size of the 100-byte app.log.
        View logRow = row(list, 5);
        assertEquals("100 B", ((TextView) logRow.findViewById(R.id.junk_group_size)).getText().toString());
        // Log, tmp and app cache start checked, apk and gif unchecked; the user unchecks tmp and
        // app cache and checks gif.
        assertTrue(((CheckBox) logRow.findViewById(R.id.junk_group_check)).isChecked());
        assertFalse(((CheckBox) row(list, 10).findViewById(R.id.junk_group_check)).isChecked());
        row(list, 4).findViewById(R.id.junk_group_check).performClick();
        row(list, 3).findViewById(R.id.junk_group_check).performClick();
        row(list, 11).findViewById(R.id.junk_group_check).performClick();

        // After the toggles the button is still enabled. Clicking it must delete only the files of
        // the checked groups and open MainActivity with the extra cleaned=cleaned.
        View clean = activity.findViewById(R.id.junk_clean_button);
        assertTrue(clean.isEnabled());
        clean.performClick();

        Intent main = awaitStarted(activity);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("cleaned", main.getStringExtra("cleaned"));
        assertFalse(log.exists());
        assertFalse(gif.exists());
        assertTrue(cache.exists());
        assertTrue(apk.exists());
        assertTrue(tmp.exists());
    }

    /**
     * Builds a group with the given id, check state and child items, just as the loading screen
     * receives it through Gson.
     */
    private static JunkGroup group(int id, boolean checked, JunkInfo... children) {
        JunkGroup group = new JunkGroup();
        group.GroupId = id;
        group.checked = checked;
        group.mChildren.addAll(Arrays.asList(children));
        return group;
    }

    /**
     * Each child refers to a file or directory by its absolute path, with its own check state.
     */
    private static JunkInfo item(File file, boolean checked) {
        JunkInfo info = new JunkInfo();
        info.mPath = file.getAbsolutePath();
        info.checked = checked;
        return info;
    }

    @Test
    public void loadingScreenFreesTheGroupsItIsHandedThenOpensMain() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File cacheDir = new File(root, "Android/data/com.other/cache");
        File cached = plant(cacheDir, "c.bin", 10);
        File checkedLog = plant(root, "a.log", 10);
        File keptLog = plant(root, "b.log", 10);

        // groups maps each list position to its group, and mat maps each GroupId back to that
        // position. For example, group 5 is at position 1, so mat holds 5 to 1.
        HashMap<Integer, JunkGroup> groups = new HashMap<>();
        HashMap<Integer, Integer> mat = new HashMap<>();
        // Groups 3, 5, 4 and 8 are checked, but within them the children decide: the cache
        // directory and a.log are checked, and b.log is not.
        JunkGroup[] all = {
                group(3, true, item(cacheDir, true)),
                group(5, true, item(checkedLog, true), item(keptLog, false)),
                group(4, true), group(9, false), group(11, false),
                group(8, true)};
        for (int i = 0; i < all.length; i++) {
            groups.put(i, all[i]);
            mat.put(all[i].GroupId, i);
        }
        Intent intent = new Intent(app, LoadingActivity.class)
                .putExtra("mJunkGroups", new Gson().toJson(groups))
                .putExtra("mJunkGroupsMat", new Gson().toJson(mat));

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        Intent main = awaitStarted(activity);

        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The files inside the cache directory are removed but the directory itself stays. In
        // group 5 only the checked log is deleted.
        assertFalse(cached.exists());
        assertTrue(cacheDir.exists());
        assertFalse(checkedLog.exists());
        assertTrue(keptLog.exists());
    }

    /**
     * A process at cached importance whose only package is packageName, so the screens treat it as
     * a background app they may end.
     */
    private static ActivityManager.RunningAppProcessInfo process(String packageName, int pid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = packageName;
        info.pkgList = new String[]{packageName};
        info.pid = pid;
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        return info;
    }

    private ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    }

    /**
     * Sets the free memory the app reads next, with total memory fixed at 4 GiB (4L << 30).
     */
    private void freeMemory(long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        info.totalMem = 4L << 30;
        activityManager().setMemoryInfo(info);
    }

    @Test
    public void ramBoostFromMainEndsBackgroundAppsButTheWhitelistAndShowsFreeMemory() {
        // com.kept.app is whitelisted before the screen starts and is listed after com.other.app.
        State.getInstance().whiteListMemoryAdd("com.kept.app");
        activityManager().setProcesses(Arrays.asList(
                process("com.other.app", 101), process("com.kept.app", 102)));
        // 1L << 30 bytes is 1 GiB, which the dialog shows as the 'before' figure of 1.0 GB.
        freeMemory(1L << 30);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        activity.findViewById(R.id.main_ram_boost).performClick();
        // The task has run; the free memory it reads for the dialog is the figure after the clean.
        freeMemory(3L << 29);
        // 3L << 29 bytes is 1.5 GiB, which the dialog built during this idle() shows as 1.5 GB.
        idle();

        // The whitelisted app, listed last, was not ended.
        assertEquals("com.other.app", activityManager().getBackgroundPackage());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("RAM cleaned. Free RAM before: 1.0 GB, now: 1.5 GB", message.getText().toString());
    }

    @Test
    public void taskListEndsTheTappedAppAndDropsItFromTheList() {
        // The app's own process is one of the three but is left out of the list.
        activityManager().setProcesses(Arrays.asList(
                process("com.one.app", 201), process("com.two.app", 202), process(app.getPackageName(), 203)));
        TaskListActivity activity = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        idle();

        RecyclerView list = activity.findViewById(R.id.task_recycler_view);
        // This app itself is not listed.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("com.one.app", ((TextView) first.findViewById(R.id.task_package)).getText().toString());

        // Tapping the row ends that app and removes it from the adapter, leaving only com.two.app.
        first.performClick();
        idle();

        assertEquals("com.one.app", activityManager().getBackgroundPackage());
        assertEquals(1, list.getAdapter().getItemCount());
        // The list is measured and laid out again after the removal, so position 0 has a view
        // holder bound to the updated data.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        assertEquals("com.two.app", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.task_package)).getText().toString());
    }
}
