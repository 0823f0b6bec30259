// Stand-in for the licence-check library class com.github.javiersantos.piracychecker.PiracyChecker
// (not served by any registry). No store licence server can be reached here, so start() always
// refuses: it stores false as the saved result and calls the callback's dontAllow with
// PiracyCheckerError.NOT_LICENSED. Nothing passes the check, so the licence key and the expected
// signature it is given are not needed.
package com.github.javiersantos.piracychecker;

import android.content.Context;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

public class PiracyChecker {

    private final Context context;
    private String preferencesName;
    private String preferenceKey;
    private PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
        this.context = context;
    }

    public PiracyChecker enableGooglePlayLicensing(String licenseKey) {
        return this;
    }

    public PiracyChecker enableSigningCertificate(String signature) {
        return this;
    }

    /**
     * Keeps the outcome of start() as a boolean under key in the SharedPreferences file
     * preferencesName.
     */
    public PiracyChecker saveResultToSharedPreferences(String preferencesName, String key) {
        this.preferencesName = preferencesName;
        this.preferenceKey = key;
        return this;
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                .edit().putBoolean(preferenceKey, false).apply();
        callback.dontAllow(PiracyCheckerError.NOT_LICENSED, null);
    }
}
