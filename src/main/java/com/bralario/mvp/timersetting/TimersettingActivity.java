/*
 * Builds the timer settings screen. onCreate applies the theme before inflating the layout, makes
 * the toolbar the action bar with an up arrow, and on a first creation adds the timer fragment and
 * the setting fragment into their two containers. The up arrow then closes the screen like the
 * back key.
 */
package com.bralario.mvp.timersetting;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralario.R;
import com.bralario.mvp.timersetting.fragment.Timersetting_setting_fragment;
import com.bralario.mvp.timersetting.fragment.Timersetting_timer_fragment;
import com.bralario.singleton.Theme;

/**
 * Hosts the cleaning timer choices and, below them, the automatic storage cleaning settings.
 */
public class TimersettingActivity extends AppCompatActivity {

    /**
     * Applies the theme that Theme reports to this activity. With isRecreate true the activity is
     * rebuilt, so views already inflated pick up the change; onCreate passes false because nothing
     * is inflated yet.
     */
    private void setTheme_(boolean isRecreate) {
        Theme.newContex(getApplicationContext()).setThemeMain(this, Theme.newContex(getApplicationContext()).getTheme());
        if (isRecreate) {
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView so the layout is inflated with the chosen theme.
        setTheme_(false);
        setContentView(R.layout.activity_timersetting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.screen_timer_settings);
        setSupportActionBar(toolbar);
        // This is non-null here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a recreate the fragment manager restores both fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.timersetting_timer_container, new Timersetting_timer_fragment())
                    .add(R.id.timersetting_setting_container, new Timersetting_setting_fragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up is handled as a back press and returns true to mark the item consumed; other
                // items go to the default handling.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
