/*
 * Fetches Firebase Remote Config and acts on two JSON string keys. fetchActivity reads "settings"
 * and opens VersionActivity when it announces a newer version; fetchApplication reads "view_ads",
 * saves each ad parameter through ProVersion and reports the raw string via
 * ClientPresenter.clientLog. The Context and Activity used by these callbacks live in static
 * fields set by getInstance and getInstanceActivity, so the matching getter must be called before
 * each fetch. Every step records an event through Func.eventLog.
 */
package com.bralario.singleton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.bralario.api.Presenter.ClientPresenter;
import com.bralario.firebase.remoteconfig.Settings;
import com.bralario.firebase.remoteconfig.ViewAds;
import com.bralario.mvp.VersionActivity;

public class FirebaseRemote {

    private static FirebaseRemote instance;

    /**
     * Replaces the stored context on every call, even when the instance exists; pending callbacks
     * use whichever value is current when they complete.
     */
    public static FirebaseRemote getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseRemote();
        FirebaseRemote.context = context;
        return instance;
    }

    public static FirebaseRemote getInstanceActivity(Activity activity) {
        if (instance == null)
            instance = new FirebaseRemote();
        FirebaseRemote.activity = activity;
        return instance;
    }

    /**
     * Assigned only inside the fetch methods; settings and viewAds read it, so they work only
     * after a fetch has started.
     */
    private FirebaseRemoteConfig firebaseRemoteConfig;

    private static Context context;
    private static Activity activity;

    private void settings(final Activity activity) {
        String remoteConfigSettings = firebaseRemoteConfig.getString("settings");

        // A missing or empty value only logs the EMPTY event; nothing else changes.
        if(!remoteConfigSettings.equals("")) {
            Func.getInstance().eventLog(activity.getApplicationContext(), "Firebase_Remote_Settings_OK");

            Gson gson = new Gson();
            Settings settings = gson.fromJson(remoteConfigSettings, Settings.class);
            if(settings != null) {
                Func.getInstance().eventLog(activity.getApplicationContext(), "Firebase_Remote_Settings_OK2");

                // A version of -1 disables the check. For example, remote version 15 against
                // VERSION_CODE 12 opens VersionActivity, while 12 or -1 does nothing.
                if (settings.version != -1 && settings.version > ClientPresenter.VERSION_CODE) {
                    Func.getInstance().eventLog(activity.getApplicationContext(), "Firebase_Remote_Version_New");
                    activity.startActivity(new Intent(activity.getApplicationContext(), VersionActivity.class));
                }
            }
        } else {
            Func.getInstance().eventLog(activity.getApplicationContext(), "Firebase_Remote_Settings_EMPTY");
        }
    }

    private void viewAds(Context context) {
        String remoteConfigViewAds = firebaseRemoteConfig.getString("view_ads");
        if(!remoteConfigViewAds.equals("")) {
            Func.getInstance().eventLog(context, "Firebase_Remote_View_Ads_OK");

            Gson gson = new Gson();
            ViewAds viewAds = gson.fromJson(remoteConfigViewAds, ViewAds.class);
            if(viewAds != null) {
                Func.getInstance().eventLog(context, "Firebase_Remote_View_Ads_OK2");
                // Nine ad slots are copied one to one from the parsed JSON fields into ProVersion
                // keys, each through a fresh ProVersion.newContex.
                ProVersion.newContex(context).setAdsParams(ProVersion.mainAds, viewAds.main_ads);
                ProVersion.newContex(context).setAdsParams(ProVersion.mainInterstitialAds, viewAds.maininterstitial_ads);
                ProVersion.newContex(context).setAdsParams(ProVersion.mainInterstitialAds2, viewAds.maininterstitial_ads2);
                ProVersion.newContex(context).setAdsParams(ProVersion.ramBoosterInterstitialAds, viewAds.ramboostinterstitial_ads);
                ProVersion.newContex(context).setAdsParams(ProVersion.gameBoosterAds, viewAds.gamebooster_ads);
                ProVersion.newContex(context).setAdsParams(ProVersion.junkCleanAds, viewAds.junkclean_ads);
                ProVersion.newContex(context).setAdsParams(ProVersion.junkCleanLoadingAds, viewAds.junkcleanloading_ads);
                ProVersion.newContex(context).setAdsParams(ProVersion.preferenceAds, viewAds.preference_ads);
                ProVersion.newContex(context).setAdsParams(ProVersion.taskListAds, viewAds.tasklist_ads);
            }
        } else {
            Func.getInstance().eventLog(context, "Firebase_Remote_View_Ads_EMPTY");
        }

        // Runs whether or not view_ads was empty or parsed, so the server also receives empty
        // values; any exception here is dropped.
        try {
            ClientPresenter clientPresenter = new ClientPresenter();
            clientPresenter.clientLog(ComeBuy.newContex(context).getClientId(), remoteConfigViewAds, "firebase_remoteconfig");
        } catch (Exception ignored) {

        }
    }

    /**
     * Needs getInstanceActivity first; with no Activity set, the first eventLog throws inside the
     * try and nothing is fetched.
     */
    public void fetchActivity() {
        try {
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // 5 * 60 = 300 seconds: fetches repeated within five minutes are served from cached
            // values instead of the network.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(5 * 60).build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            Func.getInstance().eventLog(activity.getApplicationContext(), "Firebase_Remote_Application_Fetch");
            firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // The Boolean result, whether new values were activated, is not
                            // checked, so settings are applied from cached values too.
                            if (task.isSuccessful()) {
                                Func.getInstance().eventLog(activity.getApplicationContext(), "Firebase_Remote_Application_Success");
                                settings(activity);
                            } else {
                                Func.getInstance().eventLog(activity.getApplicationContext(), "Firebase_Remote_Application_Error");
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Func.getInstance().eventLog(activity.getApplicationContext(), "Firebase_Remote_Application_FAIL");
                }
            });
        } catch (Exception ignored) {

        }
    }

    public void fetchApplication() {
        try {
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(5 * 60).build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            Func.getInstance().eventLog(context, "Firebase_Remote_Application_Fetch");
            firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // Logged before the success check, so it also appears when the fetch
                            // failed.
                            Func.getInstance().eventLog(context, "Firebase_Remotee_Application_Fetch_OK");
                            if (task.isSuccessful()) {
                                Func.getInstance().eventLog(context, "Firebase_Remote_Success");
                                viewAds(context);
                            } else {
                                Func.getInstance().eventLog(context, "Firebase_Remote_Error");
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Func.getInstance().eventLog(context, "Firebase_Remotee_Application_FAIL");
                }
            });
        } catch (Exception ignored) {

        }
    }

}
