/*
 * Sets up the main screen and its start-up work in onCreate. The theme is applied first, then the
 * layout is inflated and the four start-up calls run in a fixed order. Nine buttons each open one
 * screen through open(). Three more run an action here: a RAM boost, a language picker and a
 * rating prompt. The RAM boost reads free memory once before and once after
 * KillBackgroundProcessesTask, then shows both figures in a dialog.
 */
package com.bralario.mvp.mainactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralario.R;
import com.bralario.mvp.ApplicationsActivity;
import com.bralario.mvp.BatteryhubActivity;
import com.bralario.mvp.DeviceActivity;
import com.bralario.mvp.ProActivity;
import com.bralario.mvp.SettingActivity;
import com.bralario.mvp.gameboosteractivity.GameBooster2Activity;
import com.bralario.mvp.junkcleanactivity.JunkCleanActivity;
import com.bralario.mvp.timersetting.TimersettingActivity;
import com.bralario.mvp.whitelist.WhiteListActivity;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.ComeBuy;
import com.bralario.singleton.FirebaseRemote;
import com.bralario.singleton.Func;
import com.bralario.singleton.LicenseCheck;
import com.bralario.singleton.Theme;
import com.bralario.util.CleanUtil;
import com.bralario.util.KillBackgroundListener;
import com.bralario.util.KillBackgroundProcessesTask;
import com.bralario.util.ScannerUtil;

/**
 * Main screen: runs the licence-gated start-up and offers one button per job.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Called from onCreate with false, so only the theme is applied. With true the activity is
     * also recreated, so a changed theme shows on the current screen.
     */
    private void setTheme_(boolean isRecreate) {
        Theme.newContex(getApplicationContext()).setThemeMain(this, Theme.newContex(getApplicationContext()).getTheme());
        if (isRecreate) {
            recreate();
        }
    }

    /**
     * The button with the given id opens the given screen.
     */
    private void open(int id, final Class<?> screen) {
        // The listener keeps the Class passed in, so each button starts its own screen. The Intent
        // is built from the application context.
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
    }

    /**
     * Ends the background apps, then shows free memory before and after in the mRamCleanProcess
     * text, filled the way QServiceMemory fills it.
     */
    private void ramBoost() {
        // The same context is used for the free-memory readings and for the task, so both figures
        // come from the same memory source.
        final Context context = getApplicationContext();
        // Read before the task starts, so it holds the figure from before the clean.
        final String ram1 = CleanUtil.formatShortFileSizeBinary(context,
                ScannerUtil.getInstance().getFreeMemory(context));
        KillBackgroundListener killBackgroundListener = new KillBackgroundListener() {
            // The saves count is not used here; the second reading is taken when the task reports
            // completion, so it reflects memory after the clean.
            public void onComplated(int saves) {
                String ram2 = CleanUtil.formatShortFileSizeBinary(context,
                        ScannerUtil.getInstance().getFreeMemory(context));
                // Both placeholders are replaced as plain text. For example, with ram1 "1.20 GB"
                // and ram2 "1.65 GB", a string containing "[ram1]" and "[ram2]" shows those two
                // sizes in place.
                String mes = getString(R.string.mRamCleanProcess)
                        .replace("[ram1]", ram1).replace("[ram2]", ram2);
                // The dialog gets MainActivity.this rather than the application context used
                // above.
                Func.getInstance().dialogMessage(MainActivity.this, getString(R.string.mRamCleaned), mes);
            }
        };
        new KillBackgroundProcessesTask(killBackgroundListener, context, false).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the theme is in place when the layout is inflated.
        setTheme_(false);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        // Defaults and alarms load only once per process and only while the licence check allows.
        BralaRio.getInstance().appOnLoad(this);
        // These run on every onCreate, after appOnLoad, and before any button is wired.
        new LicenseCheck(this).control();
        ComeBuy.getInstance().versionControl(this);
        FirebaseRemote.getInstanceActivity(this).fetchActivity();

        open(R.id.main_junk_clean, JunkCleanActivity.class);
        open(R.id.main_game_booster, GameBooster2Activity.class);
        open(R.id.main_battery, BatteryhubActivity.class);
        open(R.id.main_device, DeviceActivity.class);
        open(R.id.main_timer, TimersettingActivity.class);
        open(R.id.main_whitelist, WhiteListActivity.class);
        open(R.id.main_settings, SettingActivity.class);
        open(R.id.main_pro, ProActivity.class);
        open(R.id.main_apps, ApplicationsActivity.class);

        findViewById(R.id.main_ram_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ramBoost();
            }
        });
        findViewById(R.id.main_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Func.getInstance().getLanguages(MainActivity.this);
            }
        });
        findViewById(R.id.main_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Func.showStartPointComment(MainActivity.this);
            }
        });
    }
}
