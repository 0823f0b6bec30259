/*
 * Holds this app's client identity, a licence-check value, a licence-check counter and store
 * links, plus wrappers that start version checks through ClientPresenter. Every stored value goes
 * through Cache.newContex(context) under a fixed key, using the one static context shared by all
 * instances. Constructing either way sets that context and then runs setClientid, which rebuilds
 * clientid and creates unique_id only if none is stored yet. getInstance returns a lazily created
 * shared instance, while newContex returns a fresh one.
 */
package com.bralario.singleton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.bralario.api.Presenter.ClientPresenter;

import java.util.Random;

public class ComeBuy {
    private static ComeBuy Instance = null;
    /**
     * Static, so each new ComeBuy, including one made by newContex, replaces the context every
     * existing instance uses, the shared one too.
     */
    private static Context context;
    /**
     * Rebuilt on every construction from the device model and ANDROID_ID, so it is the same on
     * each run on one device.
     */
    private String clientid;

    private ComeBuy(Context context) {
        ComeBuy.context = context;
        this.setClientid();
    }

    /**
     * Used by getInstance; takes the application context from BralaRio, so no caller context is
     * needed.
     */
    private ComeBuy() {
        context = BralaRio.getAppContext();
        this.setClientid();
    }

    public static ComeBuy getInstance() {

        if (Instance == null) {
            Instance = new ComeBuy();
            return Instance;
        } else {
            return Instance;
        }
    }

    /**
     * Always builds a new object rather than returning the shared one, and overwrites the static
     * context as a side effect.
     */
    public static ComeBuy newContex(Context context) {
        return new ComeBuy(context);
    }

    public String getClientId() {
        return clientid;
    }

    public int getLisancecheck() {
        // Returns -1 when no value has been stored under lisance_check.
        return Cache.newContex(context).getInt("lisance_check", -1);
    }

    public int getLisancecheck_tik() {
        return Cache.newContex(context).getInt("lisance_check_tik", 0);
    }

    public String getUniqueId() {
        return Cache.newContex(context).getString("unique_id", "");
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Tries the market: scheme first; if startActivity throws, for example when no store app
     * handles it, falls back to the web URL, and a second failure is ignored.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
     */
    public void openAppStore(Context context){
        try {
            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bralario"));
            appStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(appStoreIntent);
        } catch (Exception e) {
            try {
                Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bralario"));
                appStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(appStoreIntent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same two-step fallback as openAppStore, but for the package given in appName.
     */
    public void openAppStoreApp(Context context,String appName){
        try {
            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appName));
            appStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(appStoreIntent);
        } catch (Exception e) {
            try {
                Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appName));
                appStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(appStoreIntent);
            } catch (Exception ignored) {
            }
        }
    }

    public void setLisancecheck(int i) {
        Cache.newContex(context).set("lisance_check", i);
    }

    public void setUniqueId(String s) {
        Cache.newContex(context).set("unique_id", s);
    }

    /**
     * Read and write are separate steps: a stored 4 becomes 5, and an unset counter reads as 0 and
     * becomes 1.
     */
    public void plusLisancecheck_tik() {
        Cache.newContex(context).set("lisance_check_tik", getLisancecheck_tik() + 1);
    }

    public void resetLisancecheck_tik() {
        Cache.newContex(context).set("lisance_check_tik", 0);
    }

    void setClientid() {
        clientid = Build.MODEL + "-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // An empty stored value means no id yet; once one is saved, later constructions keep it.
        if (getUniqueId().equals("")) {
            String sntm = Long.valueOf(System.currentTimeMillis() / 1000).toString();
            Random r = new Random();
            int rd = Func.getInstance().randomInt(0, 100000);
            // Seconds and the random number are joined with no separator, so seconds 1000 and rd
            // 42 give the model, a dash, then 100042.
            String say = Build.MODEL + "-" + sntm + rd;
            setUniqueId(say);
        }
    }

    public void versionControlTimer() {
        // Any exception from ClientPresenter is discarded, so a failed check is silent to the
        // caller.
        try {
            ClientPresenter clientPresenter = new ClientPresenter();
            clientPresenter.versionControlTimer(context);
        } catch (Exception e) {

        }
    }

    public void versionControl(Activity activity) {
        try {
            ClientPresenter clientPresenter = new ClientPresenter();
            clientPresenter.versionControl(activity);
        } catch (Exception e) {

        }
    }
}
