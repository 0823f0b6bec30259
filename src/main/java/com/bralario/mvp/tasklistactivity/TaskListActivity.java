/*
 * Lists running apps by package, with the memory their processes use, and lets a tap end one.
 * onCreate takes the ActivityManager, fills mTasks once through loadTasks, then attaches
 * TaskAdapter, which reads mTasks by position. The tap handler in TaskHolder and the adapter share
 * mTasks. A tap removes the row right after asking the system to kill that package, and the list
 * is never reloaded while the screen is open.
 */
package com.bralario.mvp.tasklistactivity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralario.R;
import com.bralario.models.ui.Task;
import com.bralario.singleton.Theme;
import com.bralario.util.CleanUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps running now, one row per package with the memory its processes use. Tapping a row ends
 * that app and drops it from the list.
 */
public class TaskListActivity extends AppCompatActivity {

    /**
     * Set in onCreate before loadTasks; both loadTasks and the row tap handler use it.
     */
    private ActivityManager mActivityManager;
    /**
     * Row order for the adapter; adapter positions index this list directly.
     */
    private List<Task> mTasks = new ArrayList<>();
    private TaskAdapter mAdapter;

    /**
     * One Task per package, this app left out; a package's memory is the sum over its processes.
     */
    private void loadTasks() {
        // The map is keyed by package, so several processes merge into one row. LinkedHashMap
        // keeps the order in which packages are first seen.
        Map<String, Task> tasks = new LinkedHashMap<>();
        PackageManager pm = getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> infos = mActivityManager.getRunningAppProcesses();
        // A null process list leaves mTasks empty.
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                // The first pkgList entry names the package. Without one, the process name is
                // used. For example, a process "com.example:remote" with an empty pkgList gets its
                // own row under that name.
                String packageName = info.pkgList != null && info.pkgList.length > 0 ? info.pkgList[0] : info.processName;
                if (packageName.equals(getPackageName())) {
                    continue;
                }
                long memory = 0;
                // Memory is queried one process at a time; when no info comes back, memory stays
                // 0.
                Debug.MemoryInfo[] memoryInfos = mActivityManager.getProcessMemoryInfo(new int[]{info.pid});
                if (memoryInfos != null && memoryInfos.length > 0 && memoryInfos[0] != null) {
                    // getTotalPss is in kB
                    memory = memoryInfos[0].getTotalPss() * 1024L;
                }
                Task task = tasks.get(packageName);
                // A later process of a known package only adds its memory; the first row's name is
                // kept.
                if (task != null) {
                    task.memory += memory;
                    continue;
                }
                // An unknown package is listed under its package name.
                String name = packageName;
                // Only the first process of a package pays for the label lookup.
                try {
                    name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
                } catch (PackageManager.NameNotFoundException e) {
                }
                tasks.put(packageName, new Task(name, packageName, memory));
            }
        }
        // Appends rather than replaces; loadTasks runs once, on an empty list.
        mTasks.addAll(tasks.values());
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
        setContentView(R.layout.activity_task_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.screen_task_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must come before loadTasks, which calls it straight away.
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        loadTasks();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.task_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new TaskAdapter();
        recyclerView.setAdapter(mAdapter);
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

    private class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskHolder> {

        class TaskHolder extends RecyclerView.ViewHolder {
            TextView name, packageName, memory;

            TaskHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.task_name);
                packageName = (TextView) view.findViewById(R.id.task_package);
                memory = (TextView) view.findViewById(R.id.task_memory);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION means the holder no longer maps to a row, for example while
                        // a removal is animating, so a second tap does nothing.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The package name is read before the row is removed. notifyItemRemoved
                        // follows the list change, so the adapter's count and mTasks stay in step.
                        mActivityManager.killBackgroundProcesses(mTasks.get(position).packageName);
                        mTasks.remove(position);
                        notifyItemRemoved(position);
                    }
                });
            }
        }

        @Override
        public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TaskHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false));
        }

        @Override
        public void onBindViewHolder(TaskHolder holder, int position) {
            Task task = mTasks.get(position);
            holder.name.setText(task.name);
            holder.packageName.setText(task.packageName);
            // memory is in bytes, so it is formatted as a binary file size.
            holder.memory.setText(CleanUtil.formatShortFileSizeBinary(getApplicationContext(), task.memory));
        }

        @Override
        public int getItemCount() {
            return mTasks.size();
        }
    }
}
