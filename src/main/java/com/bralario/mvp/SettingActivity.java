/*
 * Hosts the app's main settings screen. The nested fragment loads the preferences resource, writes
 * a fixed version string into the version entry, and removes the service notification switch below
 * Android O. It fills the summaries for the temperature and notification priority entries and then
 * listens for changes. A sampling change restarts the GreenHub service, and the power indicator
 * switch starts or stops both the status bar notification and its updater. The service
 * notification switch goes to Func.processService, and list and text entries get their summaries
 * refreshed. The activity applies the theme and shows a toolbar whose Up button acts as Back.
 */
package com.bralario.mvp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralario.R;
import com.bralario.singleton.Func;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.Theme;
import com.bralario.util.LogUtils;
import com.bralario.util.Notifier;
import com.bralario.util.SettingsUtils;

/**
 * The settings activity.
 */
public class SettingActivity extends AppCompatActivity {

    private static final String TAG = LogUtils.makeLogTag(SettingActivity.class);

    /**
     * A preference fragment for showing the app settings.
     */
    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Registers itself as a change listener in onCreate and unregisters in onDestroy, so
            // changes are handled only while the fragment exists.
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            Context context = getActivity().getApplicationContext();
            int currentapiVersion = Build.VERSION.SDK_INT;

             /* Set application version to "pref_app_version" summary */
            Preference versionPref = findPreference("pref_app_version");
            // The summary is this literal string and is not read from the package info.
            versionPref.setSummary("1.0.344");

            // Below API 26 (O) the switch is removed from "notifications_header", which must be a
            // PreferenceCategory for the cast to succeed.
            if (currentapiVersion < Build.VERSION_CODES.O) {
                ((PreferenceCategory) findPreference("notifications_header"))
                        .removePreference((SwitchPreference) findPreference("pref_service_notifications"));
            }
            //temperature settings
            Preference prefTemperatureRate = findPreference("pref_temperature_rate");
            // These bindings run before the listener is registered, so any value rewritten here by
            // setText does not fire onSharedPreferenceChanged.
            bindPreferenceSummaryToValue(prefTemperatureRate);
            Preference prefTemperatureWarning = findPreference("pref_temperature_warning");
            bindPreferenceSummaryToValue(prefTemperatureWarning);
            Preference prefTemperatureHigh = findPreference("pref_temperature_high");
            bindPreferenceSummaryToValue(prefTemperatureHigh);

            //notifications settings
            Preference prefNotificationsPriority = findPreference("pref_notifications_priority");
            bindPreferenceSummaryToValue(prefNotificationsPriority);

            // "pref_upload_rate" is not bound above, so its summary is only set after its first
            // change.
            SettingsUtils.registerOnSharedPreferenceChangeListener(getActivity(), this);

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            SettingsUtils.unregisterOnSharedPreferenceChangeListener(getActivity(), this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Null for keys not on this screen; only the cases that call
            // bindPreferenceSummaryToValue use it.
            Preference pref = findPreference(key);

            switch (key) {
                case "pref_sampling_screen": {
                    LogUtils.LOGI(TAG, "Restarting GreenHub Service because of preference changes");
                    // Stop runs before start, so the running service is replaced by one started
                    // after the new value was saved.
                    BralaRio.getInstance().stopGreenHubService();
                    BralaRio.getInstance().startGreenHubService();
                    break;
                }

                case "pref_upload_rate": {
                    /// bind changes rate
                    bindPreferenceSummaryToValue(pref);
                    break;
                }


                case "pref_power_indicator": {
                    // Reads the current state through SettingsUtils rather than the
                    // sharedPreferences argument. The notification and its updater are always
                    // switched together.
                    if (SettingsUtils.isPowerIndicatorShown(BralaRio.getAppContext())) {
                        Notifier.startStatusBar(BralaRio.getAppContext());
                        BralaRio.getInstance().startStatusBarUpdater();
                    } else {
                        Notifier.closeStatusBar();
                        BralaRio.getInstance().stopStatusBarUpdater();
                    }
                    break;
                }

                case "pref_temperature_warning": {
                    bindPreferenceSummaryToValue(pref);

                    break;
                }

                case "pref_temperature_high": {
                    bindPreferenceSummaryToValue(pref);

                    break;
                }
                case "pref_temperature_rate": {
                    bindPreferenceSummaryToValue(pref);

                    break;
                    }

                case "pref_service_notifications": {
                    // The switch value is not read here; Func.processService receives only the
                    // context and the "ServiceNotification" name.
                    Func.getInstance().processService(getActivity().getApplicationContext(), "ServiceNotification");

                    break;
                }
                case "pref_notifications_priority": {
                    bindPreferenceSummaryToValue(pref);

                    break;
                }
                // Keys with no case are ignored.
                default: {
                    break;
                }
            }
        }

        /**
         * Updates the summary of a list or text preference to show its stored value.
         */
        private void bindPreferenceSummaryToValue(Preference preference) {

            // Missing keys read as ""; a value stored as a non-string type makes getString throw
            // ClassCastException.
            String stringValue = PreferenceManager
                    .getDefaultSharedPreferences(preference.getContext())
                    .getString(preference.getKey(), "");
            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // Returns -1 for a value that is not among the entry values, and the summary is
                // then cleared to null.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

            } else if (preference instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                // The lookahead keeps the last digit, so "0045" becomes "45" and "000" becomes
                // "0". setText writes the stripped text back to the preferences.
                String unZeroized = stringValue.replaceFirst("^0+(?!$)", "");
                editTextPreference.setText(unZeroized);

                // The input is already stripped, so the summary equals the text written back.
                preference.setSummary(unZeroized.replaceFirst("^0+(?!$)", ""));


            }
        }

    }

    /**
     * With recreate true the activity is rebuilt so existing views pick up the theme. onCreate
     * passes false because no views exist yet.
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
        // Must precede setContentView so the inflated layout uses the chosen theme.
        setTheme_(false);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.mSettings);
        // The toolbar may be absent from the layout, in which case the action bar below can be
        // null.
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
}
