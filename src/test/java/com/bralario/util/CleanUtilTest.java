/*
 * Checks CleanUtil's delete helpers on real files in a JUnit temporary folder. Each test builds
 * JunkInfo items whose path and checked flag decide what is removed, then asserts what is left on
 * disk. freeJunkInfos removes checked files and whole folders, or every item when its flag is
 * true; freeAppFilesJunkInfos removes only the files directly inside checked folders;
 * freeAllAppsCache empties checked folders but keeps them. The last test checks the text of the
 * binary size formatter.
 */
package com.bralario.util;

import com.bralario.Junk.JunkInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The deleting rules the junk cleaning jobs rest on, on real files.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the file along with any missing parent folders under the temporary root; a file that
     * already exists is left as it is.
     */
    private File file(String path) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /**
     * Pairs each file with the flag at the same index, so checked must be at least as long as
     * files, or the loop throws.
     */
    private static ArrayList<JunkInfo> items(boolean[] checked, File... files) {
        ArrayList<JunkInfo> list = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            JunkInfo info = new JunkInfo();
            info.mPath = files[i].getPath();
            info.checked = checked[i];
            list.add(info);
        }
        return list;
    }

    /**
     * File.list gives no fixed order, so the names are sorted before arrays are compared.
     */
    private static String[] names(File dir) {
        String[] n = dir.list();
        Arrays.sort(n);
        return n;
    }

    @Test
    public void freeJunkInfosDeletesCheckedItemsOrAll() throws Exception {
        File apk = file("a.apk");
        File kept = file("b.log");
        // Two getParentFile calls give thumbs, a folder holding a subfolder, so its removal shows
        // that nested content goes too.
        File folder = file("thumbs/sub/x.jpg").getParentFile().getParentFile();
        CleanUtil.freeJunkInfos(items(new boolean[]{true, false, true}, apk, kept, folder), false);
        assertFalse(apk.exists());
        assertTrue(kept.exists());
        assertFalse(folder.exists());

        // With the second argument true, an unchecked item is deleted as well.
        CleanUtil.freeJunkInfos(items(new boolean[]{false}, kept), true);
        assertFalse(kept.exists());
    }

    @Test
    public void freeAppFilesJunkInfosDeletesOnlyFilesDirectlyInCheckedFolders() throws Exception {
        File app = file("app1/f1").getParentFile();
        file("app1/f2");
        File nested = file("app1/sub/f3");
        File other = file("app2/f4");
        CleanUtil.freeAppFilesJunkInfos(items(new boolean[]{true, false}, app, other.getParentFile()), false);
        // Only sub remains: f1 and f2 sat directly in app1, while sub and its f3 survive.
        assertArrayEquals(new String[]{"sub"}, names(app));
        assertTrue(nested.exists());
        assertTrue(other.exists());
    }

    @Test
    public void freeAllAppsCacheEmptiesTheCheckedDirsAndKeepsThem() throws Exception {
        File c1 = file("c1/a").getParentFile();
        file("c1/d/b");
        File c2 = file("c2/x").getParentFile();
        JunkInfo unchecked = items(new boolean[]{false}, c2).get(0);
        ArrayList<JunkInfo> list = items(new boolean[]{true}, c1);
        list.add(unchecked);
        // c1 is checked and c2 is not, so only c1 is emptied.
        CleanUtil.freeAllAppsCache(RuntimeEnvironment.getApplication(), list);
        assertEquals(0, names(c1).length);
        assertArrayEquals(new String[]{"x"}, names(c2));
    }

    @Test
    public void formatShortFileSizeBinaryUsesBinaryUnits() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // 1000 bytes is 1000/1024 = 0.977, shown as 0.98 KB; 1572864 is 1.5 × 1048576; 15728640 is
        // 15 MiB, shown without decimals; 2L << 30 is 2 GiB, shown as 2.0.
        assertEquals("512 B", CleanUtil.formatShortFileSizeBinary(c, 512));
        assertEquals("0.98 KB", CleanUtil.formatShortFileSizeBinary(c, 1000));
        assertEquals("1.5 MB", CleanUtil.formatShortFileSizeBinary(c, 1572864));
        assertEquals("15 MB", CleanUtil.formatShortFileSizeBinary(c, 15728640));
        assertEquals("2.0 GB", CleanUtil.formatShortFileSizeBinary(c, 2L << 30));
    }
}
