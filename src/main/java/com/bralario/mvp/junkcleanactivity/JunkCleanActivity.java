package com.bralario.mvp.junkcleanactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralario.IScanProcessCallback;
import com.bralario.Junk.JunkGroup;
import com.bralario.Junk.JunkInfo;
import com.bralario.R;
import com.bralario.mvp.junkcleanactivity.fragment.JunkLoadingFragment;
import com.bralario.mvp.junkcleanactivity.view.ListHeaderView;
import com.bralario.singleton.Func;
import com.bralario.singleton.Theme;
import com.bralario.task.AppCacheScanTask;
import com.bralario.task.AppFilesScanTask;
import com.bralario.task.DownloadTask;
import com.bralario.task.OverallScanTask;
import com.bralario.task.ScreenShotScanTask;
import com.bralario.task.SysCacheScanTask;
import com.bralario.util.CleanUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Junk scan screen: runs the scans, files their results into junk groups and lists the groups
 * with their sizes. The clean button hands the groups to JunkLoadingFragment, which frees the
 * checked items.
 */
public class JunkCleanActivity extends AppCompatActivity {

    /**
     * mJunkGroups is keyed by display position, and mJunkGroupsMat maps a GroupId to that
     * position, built as QServiceStorageAutomatic builds them. Look groups up by GroupId through
     * mJunkGroupsMat, because group 2 exists only when isSmallO is true.
     */
    public HashMap<Integer, JunkGroup> mJunkGroups = new HashMap<>();
    public HashMap<Integer, Integer> mJunkGroupsMat = new HashMap<>();

    /**
     * Key of the overall scan in mFinished; the other scans use the GroupId they fill.
     */
    private static final int OVERALL = -1;

    private int mScans = 0;
    // A scan may report its end twice (SysCacheScanTask can call onFinish and
    // onFinishWithError), so each scan counts once.
    private HashSet<Integer> mFinished = new HashSet<>();
    private long mTotalSize = 0;

    private ListHeaderView mHeaderView;
    private GroupAdapter mAdapter;
    private Button mCleanButton;
    // The scan callbacks run on worker threads; filing and view updates go through this handler.
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private int c = 0;

    private JunkGroup addGroup(String name, int groupId, boolean checked) {
        JunkGroup group = new JunkGroup();
        group.mName = name;
        group.GroupId = groupId;
        group.checked = checked;
        // Each put stores the group at c, then maps its GroupId to c - 1, the position just used.
        mJunkGroups.put(c++, group);
        mJunkGroupsMat.put(groupId, c - 1);
        return group;
    }

    private void resetState() {
        addGroup("", JunkGroup.GROUP_INFO, false).isInfo = true;
        addGroup("", JunkGroup.GROUP_TITLE_1, false).isTitle = true;
        // Listed on this screen, so its checkbox decides whether the system caches are cleared.
        if (Func.getInstance().isSmallO()) {
            addGroup(getString(R.string.cache_clean), JunkGroup.GROUP_CACHE, true);
        }
        addGroup(getString(R.string.appcache_clean), JunkGroup.GROUP_APPCACHE, true);
        addGroup(getString(R.string.tmp_clean), JunkGroup.GROUP_TMP, true);
        addGroup(getString(R.string.log_clean), JunkGroup.GROUP_LOG, true);
        addGroup(getString(R.string.dat_clean), JunkGroup.GROUP_DAT, true);
        addGroup(getString(R.string.empty_clean), JunkGroup.GROUP_EMPTY, true);
        addGroup("", JunkGroup.GROUP_TITLE_2, false).isTitle = true;
        addGroup(getString(R.string.mApplicationData), JunkGroup.GROUP_APPFILES, false);
        addGroup(getString(R.string.apk_clean), JunkGroup.GROUP_APK, false);
        addGroup(getString(R.string.gif_clean), JunkGroup.GROUP_GIF, false);
        addGroup(getString(R.string.thumb_clean), JunkGroup.GROUP_THUMB, false);
        addGroup(getString(R.string.mDownload), JunkGroup.GROUP_DOWNLOAD, false);
        addGroup(getString(R.string.screen_screenshots), JunkGroup.GROUP_SCREENSHOT, false);
    }

    /**
     * Adds items to the group with the given GroupId. Each item takes the group's checked state,
     * so only what the list shows as checked is freed.
     */
    private void file(int groupId, ArrayList<JunkInfo> items, long size) {
        JunkGroup group = mJunkGroups.get(mJunkGroupsMat.get(groupId));
        for (JunkInfo info : items) {
            info.checked = group.checked;
        }
        group.mChildren.addAll(items);
        Collections.sort(group.mChildren);
        Collections.reverse(group.mChildren);
        group.mSize += size;
        mTotalSize += size;
    }

    private void file(int groupId, ArrayList<JunkInfo> result) {
        long size = 0;
        for (JunkInfo info : result) {
            size += info.mSize;
        }
        file(groupId, result, size);
    }

    /**
     * Files each overall-scan result by its first child, as QServiceStorageAutomatic does:
     * extension first, then the child's groupId. Results matching no group are dropped.
     */
    private void fileOverall(ArrayList<JunkInfo> result) {
        for (JunkInfo scanResult : result) {
            if (scanResult.mChildren.isEmpty()) {
                continue;
            }
            int groupId = 0;
            String mPath = scanResult.mChildren.get(0).mPath;
            int childGroupId = scanResult.mChildren.get(0).groupId;

            if (mPath.endsWith(".apk")) {
                groupId = JunkGroup.GROUP_APK;
            } else if (mPath.endsWith(".log")) {
                groupId = JunkGroup.GROUP_LOG;
            } else if (mPath.endsWith(".tmp") || mPath.endsWith(".temp")) {
                groupId = JunkGroup.GROUP_TMP;
            } else if (mPath.endsWith(".gif")) {
                groupId = JunkGroup.GROUP_GIF;
            } else if (mPath.endsWith(".dat")) {
                groupId = JunkGroup.GROUP_DAT;
            } else if (childGroupId == JunkGroup.GROUP_THUMB) {
                groupId = JunkGroup.GROUP_THUMB;
            } else if (childGroupId == JunkGroup.GROUP_EMPTY) {
                groupId = JunkGroup.GROUP_EMPTY;
            }

            if (groupId != 0) {
                file(groupId, scanResult.mChildren, scanResult.mSize);
            }
        }
    }

    /**
     * Files a finished scan on the main thread and refreshes the header and list. The clean button
     * is enabled once every scan has ended.
     */
    private void finished(final int key, final ArrayList<JunkInfo> result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mFinished.add(key)) {
                    return;
                }
                if (result != null) {
                    if (key == OVERALL) {
                        fileOverall(result);
                    } else {
                        file(key, result);
                    }
                }
                mHeaderView.mSize.setText(CleanUtil.formatShortFileSizeBinary(getApplicationContext(), mTotalSize));
                mAdapter.notifyDataSetChanged();
                if (mFinished.size() == mScans) {
                    mHeaderView.mProgress.setText(R.string.screen_scan_done);
                    mCleanButton.setEnabled(true);
                }
            }
        });
    }

    private IScanProcessCallback callback(final int key) {
        mScans++;
        return new IScanProcessCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onFinish(ArrayList<JunkInfo> arrayList) {
                finished(key, arrayList);
            }

            @Override
            public void onProgress(final JunkInfo junkInfo) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFinished.size() < mScans) {
                            mHeaderView.mProgress.setText(junkInfo.mPath != null ? junkInfo.mPath : junkInfo.mPackageName);
                        }
                    }
                });
            }

            @Override
            public void onFinishWithError() {
                finished(key, null);
            }
        };
    }

    private void scan() {
        new AppCacheScanTask(getApplicationContext(), callback(JunkGroup.GROUP_APPCACHE)).execute();
        // false: the overall scan reports each file it finds, for the header's progress line.
        new OverallScanTask(false, callback(OVERALL)).execute();
        new DownloadTask(callback(JunkGroup.GROUP_DOWNLOAD)).execute();
        new AppFilesScanTask(getApplicationContext(), callback(JunkGroup.GROUP_APPFILES)).execute();
        new ScreenShotScanTask(callback(JunkGroup.GROUP_SCREENSHOT)).execute();
        if (mJunkGroupsMat.get(JunkGroup.GROUP_CACHE) != null) {
            new SysCacheScanTask(callback(JunkGroup.GROUP_CACHE)).execute();
        }
    }

    /**
     * Shows the cleaning fragment over the list and starts it.
     */
    private void clean() {
        findViewById(R.id.junk_loading_container).setVisibility(View.VISIBLE);
        JunkLoadingFragment junkLoadingFragment = new JunkLoadingFragment();
        // commitNow creates the fragment's view, which prg needs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.junk_loading_container, junkLoadingFragment).commitNow();
        junkLoadingFragment.prg();
    }

    private void setTheme_(boolean isRecreate) {
        Theme.newContex(getApplicationContext()).setThemeMain(this, Theme.newContex(getApplicationContext()).getTheme());
        if (isRecreate) {
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme_(false);
        setContentView(R.layout.activity_junk_clean);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.junk_clean);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resetState();

        ListView listView = (ListView) findViewById(R.id.junk_list);
        mHeaderView = new ListHeaderView(this, listView);
        mHeaderView.mSize.setText(CleanUtil.formatShortFileSizeBinary(getApplicationContext(), 0));
        mHeaderView.mProgress.setText(R.string.screen_scanning);
        listView.addHeaderView(mHeaderView);
        mAdapter = new GroupAdapter();
        listView.setAdapter(mAdapter);

        mCleanButton = (Button) findViewById(R.id.junk_clean_button);
        mCleanButton.setEnabled(false);
        mCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });

        scan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * The groups that hold junk, in position order: name, size and a checkbox that checks or
     * unchecks the group together with its items.
     */
    private class GroupAdapter extends BaseAdapter {
        private ArrayList<JunkGroup> groups = new ArrayList<>();

        GroupAdapter() {
            for (int i = 0; i < mJunkGroups.size(); i++) {
                JunkGroup group = mJunkGroups.get(i);
                if (!group.isInfo && !group.isTitle && group.isVisible) {
                    groups.add(group);
                }
            }
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public JunkGroup getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return groups.get(position).GroupId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_group, parent, false);
            }
            final JunkGroup group = groups.get(position);
            ((TextView) convertView.findViewById(R.id.junk_group_name)).setText(group.mName);
            ((TextView) convertView.findViewById(R.id.junk_group_size))
                    .setText(CleanUtil.formatShortFileSizeBinary(getApplicationContext(), group.mSize));
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.junk_group_check);
            // The view may be recycled, so the old listener is dropped before the state is set.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(group.checked);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    group.checked = isChecked;
                    for (JunkInfo info : group.mChildren) {
                        info.checked = isChecked;
                    }
                }
            });
            return convertView;
        }
    }
}
