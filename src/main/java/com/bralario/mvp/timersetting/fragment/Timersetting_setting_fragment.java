/*
 * Builds the timer settings screen. An outer fragment inflates a themed layout, and the nested
 * preference fragment loads one of two preference XML sets depending on the Pro flag. The nested
 * fragment registers itself as a shared-preferences listener in onCreate and unregisters in
 * onDestroy, so its change handler runs only while it exists. A change to the storage timer is
 * parsed into State and its summary refreshed, and turning on automatic storage without Pro resets
 * a cached flag and shows an upgrade dialog. With Pro, every change enqueues
 * StorageAutomaticIntetService work.
 */
package com.bralario.mvp.timersetting.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bralario.R;
import com.bralario.ReceiverService.StorageAutomaticIntetService;
import com.bralario.mvp.ProActivity;
import com.bralario.singleton.Cache;
import com.bralario.singleton.ProVersion;
import com.bralario.singleton.State;
import com.bralario.util.SettingsUtils;

public class Timersetting_setting_fragment extends Fragment {

    View view;

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Sets a preference's summary from its stored string. A list preference shows the entry
         * label matching the stored value, or no summary when the value is not among its entries.
         * A text preference has leading zeros stripped while keeping one digit, so "007" becomes
         * "7" and "000" becomes "0", and setText also stores the stripped text.
         */
        private void bindPreferenceSummaryToValue(Preference preference) {

            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(preference.getContext());
            String stringValue = sharedPref.getString(preference.getKey(), "");

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
            } else if (preference instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                stringValue = stringValue.replaceFirst("^0+(?!$)", "");
                editTextPreference.setText(stringValue);
                preference.setSummary(stringValue.replaceFirst("^0+(?!$)", ""));
            }
        }

        /**
         * Asks the user to upgrade: OK opens ProActivity, and Cancel disables the preference named
         * by pref so it can no longer be changed on this screen. The dialog can't be dismissed
         * without a button, so one of the two must be chosen. If building or showing it throws,
         * the method returns without a dialog.
         */
        private void onlyProDialog(final String pref) {
            try {
                new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                        .setTitle(R.string.mWarning)
                        .setMessage(R.string.mOnlyPro)
                        .setCancelable(false)
                        .setPositiveButton(R.string.mOk,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent pro = new Intent(getActivity().getApplicationContext(), ProActivity.class);
                                        startActivity(pro);
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        SettingsFragment.this.findPreference(pref).setEnabled(false);
                                    }
                                })
                        .create()
                        .show();
            } catch (Exception e) {
                return;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Both XML sets need a "storage_automatic_timer" preference, because its summary is
            // bound right after loading.
            if(ProVersion.getInstance().isPro()){
                addPreferencesFromResource(R.xml.preferences_timersetting);
            }else{
                addPreferencesFromResource(R.xml.preferences_nonprotimersetting);
            }

            bindPreferenceSummaryToValue(findPreference("storage_automatic_timer"));

            SettingsUtils.registerOnSharedPreferenceChangeListener(getActivity(), this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            SettingsUtils.unregisterOnSharedPreferenceChangeListener(getActivity(), this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Preference preference = findPreference(key);

            // Only two keys get their own handling, and every other key goes straight to the Pro
            // check below.
            switch (key) {
                case "storage_automatic_timer": {
                    SharedPreferences sharedPref = PreferenceManager
                            .getDefaultSharedPreferences(preference.getContext());
                    String stringValue = sharedPref.getString(preference.getKey(), "");

                    // The stored text is parsed as a decimal integer before the summary binding
                    // strips its zeros, so "030" passes 30.
                    State.getInstance().StorageAutomaticTimeBuild(Integer.parseInt(stringValue));

                    bindPreferenceSummaryToValue(preference);
                }
                break;
                case "storage_automatic_onof": {
                    if (!ProVersion.getInstance().isPro()) {
                        // The cached value for this key is set to false before the dialog appears,
                        // whichever button the user then picks.
                        Cache.getInstance().set(key, false);
                        onlyProDialog("storage_automatic_onof");
                    }
                }
                break;
            }

            // For Pro users, any preference change, not only the two handled keys, enqueues the
            // service with the hosting activity's intent.
            if(ProVersion.getInstance().isPro()){
                StorageAutomaticIntetService.enqueueWork( getActivity().getApplicationContext() , getActivity().getIntent());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The style is applied to the theme before inflating, so the inflated views resolve their
        // attributes against it.
        getContext().getTheme().applyStyle(R.style.AppTheme_TimerSetting, true);

        view= inflater.inflate(R.layout.timersetting_setting_fragment, container, false);

        return view;
    }
}
