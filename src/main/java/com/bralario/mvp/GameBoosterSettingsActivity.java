/*
 * Hosts the settings screen for the two game booster modes, X and SE. The nested fragment loads
 * the full or the non-pro preference resource depending on pro status, shows the stored timer
 * values as summaries, and then handles changes. A timer change is applied through State unless
 * the value is pro-only and the user is not pro, in which case ProActivity is opened. A status
 * change turns the XSpeed or SESpeed booster on or off. The activity applies the theme, sets up a
 * toolbar whose Up button acts as Back, and provides two shortcut handlers that start or stop a
 * floating head service once overlay permission is granted.
 */
package com.bralario.mvp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralario.R;
import com.bralario.gamebooster.SESpeed;
import com.bralario.gamebooster.XSpeed;
import com.bralario.service.SEGameServiceHead;
import com.bralario.service.XGameServiceHead;
import com.bralario.singleton.Cache;
import com.bralario.singleton.Func;
import com.bralario.singleton.ProVersion;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.State;
import com.bralario.singleton.Theme;
import com.bralario.util.LogUtils;
import com.bralario.util.SettingsUtils;

import java.util.Arrays;

public class GameBoosterSettingsActivity extends AppCompatActivity {

    private static final String TAG = LogUtils.makeLogTag(SettingActivity.class);

    /**
     * Listens for preference changes only between onCreate and onDestroy, where it registers and
     * unregisters itself through SettingsUtils.
     */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Both resources must define "xgamebooster_timer" and "segamebooster_timer", because
            // findPreference returns null for a missing key and the summary binding below
            // dereferences its argument.
            if (ProVersion.getInstance().isPro()) {
                addPreferencesFromResource(R.xml.preferences_gamebooster);
            }
            else{
                addPreferencesFromResource(R.xml.preferencesnonpro_gamebooster);
            }

            //game booster timer settings
            Preference prefXGameTimer = findPreference("xgamebooster_timer");
            bindPreferenceSummaryToValue(prefXGameTimer);
            Preference prefSEGameTimer = findPreference("segamebooster_timer");
            bindPreferenceSummaryToValue(prefSEGameTimer);
            // Registered after the initial summaries are bound, so a value rewritten by
            // bindPreferenceSummaryToValue (for example leading zeros stripped) does not come back
            // through onSharedPreferenceChanged.
            SettingsUtils.registerOnSharedPreferenceChangeListener(getActivity(), this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            SettingsUtils.unregisterOnSharedPreferenceChangeListener(getActivity(), this);
        }
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Null for keys that are not on this screen; only the two timer cases use it.
            Preference pref = findPreference(key);

            switch (key) {

                case "xgamebooster_timer": {
                    String _xTimer = PreferenceManager
                            .getDefaultSharedPreferences(pref.getContext())
                            .getString(pref.getKey(), "");
                    // Accepted when the user is pro or the value is not in State's pro-only list;
                    // otherwise ProActivity opens and onLoadPro runs. The stored value must be a
                    // numeric string, since Integer.parseInt throws NumberFormatException on text
                    // such as "" or "abc".
                    if (ProVersion.getInstance().isPro() || !Arrays.asList(State.getInstance().proGameSettings()).contains(_xTimer)) {
                        State.getInstance().xGameBoosterBuild(getActivity().getApplicationContext(), Integer.parseInt(_xTimer));
                        // The summary is refreshed only on the accepted path.
                        bindPreferenceSummaryToValue(pref);
                    } else {
                        startActivity(new Intent(getActivity().getApplicationContext(), ProActivity.class));
                        State.getInstance().onLoadPro(getActivity().getApplicationContext());
                    }
                    break;
                }

                case "xgamebooster_status": {
                    XSpeed xSpeed = new XSpeed(BralaRio.getAppContext());
                    // Reads the status through SettingsUtils rather than the sharedPreferences
                    // argument. Only turning X speed on shows the warning dialog; turning it off
                    // shows nothing.
                    if (SettingsUtils.getGameBoosterXSpeedStatus()) {
                        xSpeed.on();
                        Func.getInstance().dialogMessage(getActivity(), BralaRio.getApplication().getResources().getString(R.string.mWarning), BralaRio.getApplication().getResources().getString(R.string.mGameBoosterXSpeedWarning));
                    }
                    else xSpeed.off();
                    break;
                }

                case "segamebooster_timer": {
                    String _seTimer = PreferenceManager
                            .getDefaultSharedPreferences(pref.getContext())
                            .getString(pref.getKey(), "");
                    // Same pro rule as the X timer: a pro user may pick any value, a non-pro user
                    // only values missing from proGameSettings.
                    if (ProVersion.getInstance().isPro() || !Arrays.asList(State.getInstance().proGameSettings()).contains(_seTimer)) {
                        State.getInstance().seGameBoosterBuild(getActivity().getApplicationContext(), Integer.parseInt(_seTimer));
                        bindPreferenceSummaryToValue(pref);
                    } else {
                        startActivity(new Intent(getActivity().getApplicationContext(), ProActivity.class));
                        State.getInstance().onLoadPro(getActivity().getApplicationContext());
                    }
                    break;
                }
               case "segamebooster_status": {
                    SESpeed seSpeed = new SESpeed(BralaRio.getAppContext());
                    // Unlike the X case, turning SE speed on shows no warning dialog.
                    if (SettingsUtils.getGameBoosterSESpeedStatus()) {
                        seSpeed.on();
                    }
                    else seSpeed.off();
                   break;
               }
               }
            }

        /**
         * Updates the summary of a list or text preference to show its stored value.
         */
        private void bindPreferenceSummaryToValue(Preference preference) {

            // Missing keys read as "". A value stored as a non-string type makes getString throw
            // ClassCastException.
            String stringValue = PreferenceManager
                    .getDefaultSharedPreferences(preference.getContext())
                    .getString(preference.getKey(), "");
            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // Returns -1 when the stored value is not among the entry values, and the summary
                // is then cleared to null.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

            } else if (preference instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                // The lookahead keeps the last digit, so "007" becomes "7", "000" becomes "0" and
                // "0" stays "0". setText writes the stripped value back to the preferences.
                String unZeroized = stringValue.replaceFirst("^0+(?!$)", "");
                editTextPreference.setText(unZeroized);
                // The string is already stripped, so the summary shows the same text that was
                // written back.
                preference.setSummary(unZeroized.replaceFirst("^0+(?!$)", ""));


            }
        }

    }

    /**
     * With recreate true the activity is rebuilt so existing views pick up the theme. onCreate
     * passes false because it calls this before any view is inflated.
     */
    private void setTheme_(boolean recreate) {
        Theme.newContex(getApplicationContext()).setThemeSetting(this, Theme.newContex(getApplicationContext()).getTheme());
        if (recreate) {
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the inflated layout keeps the previous theme.
        setTheme_(false);
        setContentView(R.layout.activity_game_booster_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.mGameSettings);
        // The layout may lack a toolbar. In that case no action bar may exist, which is why
        // getSupportActionBar is null-checked below.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This is called when the Home (Up) button is pressed
            // in the action bar.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shortcut handler for the SE floating head; the View argument is not used.
     */
    public void segamebooser_shortcut(View v){

        // Overlay permission is only requested at runtime from API 23 (M). On this path the
        // service is not started, so it starts on a later click once the permission has been
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 1234);
        } else {
            final Intent intent = new Intent(this, SEGameServiceHead.class);
            // The cached "segame_service" flag chooses between starting and stopping. This method
            // only ever clears the flag and never sets it true.
            if (!Cache.getInstance().getBoolean("segame_service", false)){
                Func.getInstance().eventLog(BralaRio.getAppContext(), "Head_SE_Speed_Click");
                startService(intent);
            }else{
                Cache.getInstance().set("segame_service", false);
                stopService(intent);
            }
        }
    }

    /**
     * Same flow as segamebooser_shortcut, using XGameServiceHead and the "xgame_service" flag.
     */
    public void xgamebooser_shortcut(View v){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 1234);
        } else {
            final Intent intent = new Intent(this, XGameServiceHead.class);
            if (!Cache.getInstance().getBoolean("xgame_service", false)){
                Func.getInstance().eventLog(BralaRio.getAppContext(), "Head_X_Speed_Click");
                startService(intent);
            }else{
                Cache.getInstance().set("xgame_service", false);
                stopService(intent);
            }
        }
    }

}
