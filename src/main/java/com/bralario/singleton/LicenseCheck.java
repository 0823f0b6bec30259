/*
 * Checks the app's license only when a network is available. control runs NetworkAsync, and on
 * success _control either rejects a package name mismatch at once or runs PiracyChecker with
 * Google Play licensing and signing-certificate checks. Each outcome is written to ComeBuy:
 * check() sets state 1 and resets the tick counter, while notcheck() sets state 2 only after
 * repeated denials. Each outcome is also reported through ClientPresenter.clientLicance with isPro
 * and a reason string, and logged via Func.eventLog.
 */
package com.bralario.singleton;

import android.content.Context;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.PiracyCheckerUtils;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.bralario.api.Presenter.ClientPresenter;
import com.bralario.async.NetworkAsync;
import com.bralario.listener.NetworkListener;

public class LicenseCheck {

    private Context context;
    /**
     * 0 by default, 2 for trial, 1 for pro; trial is tested first, so it wins if both are true.
     */
    private int isPro = 0;

    public LicenseCheck(Context context) {
        this.context = context;

        if (ProVersion.newContex(context).isTrial())
            isPro = 2;
        else if (ProVersion.newContex(context).isPro())
            isPro = 1;
    }

    private String pack = "com.bralario";
    private String license = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    private String apkSignature = "YOUR_APK_SIGNATURE";

    private void _control() {
        // Read before branching so it can be appended to the allow and dontallow reason strings
        // sent to the server.
        String signature = PiracyCheckerUtils.getAPKSignature(context);

        // A package name other than pack sets state 2 and resets the counter immediately, without
        // running PiracyChecker.
        if (!context.getPackageName().equals(pack)) {
            ComeBuy.getInstance().setLisancecheck(2);
            ComeBuy.getInstance().resetLisancecheck_tik();

            ClientPresenter m_clientPresenter = new ClientPresenter();
            m_clientPresenter.clientLicance(context, ComeBuy.getInstance().getClientId(), isPro, "error_dontallow_package");
        } else {
            PiracyChecker checker = new PiracyChecker(context).enableGooglePlayLicensing(license)
                    .enableSigningCertificate(apkSignature)
                    .saveResultToSharedPreferences("my_app_preferences", "valid_license")
                    .callback(new PiracyCheckerCallback() {
                        @Override
                        public void allow() {
                            check();

                            ClientPresenter m_clientPresenter = new ClientPresenter();
                            m_clientPresenter.clientLicance(context, ComeBuy.newContex(context).getClientId(), isPro, "allow_" + signature);
                            Func.getInstance().eventLog(context, "CLIENT_LISANCE_allow");
                        }

                        @Override
                        public void dontAllow(PiracyCheckerError error, PirateApp app) {
                            notcheck();

                            ClientPresenter m_clientPresenter = new ClientPresenter();
                            m_clientPresenter.clientLicance(context, ComeBuy.newContex(context).getClientId(), isPro, "dontallow_" + signature);
                            Func.getInstance().eventLog(context, "CLIENT_LISANCE_dontallow");
                        }

                        @Override
                        public void onError(PiracyCheckerError error) {
                            // The base handler runs first, then onError_ maps the error to allow
                            // or deny.
                            super.onError(error);

                            onError_(error, context);
                        }
                    });
            checker.start();
        }
    }

    private void check() {
        ComeBuy.getInstance().setLisancecheck(1);
        ComeBuy.getInstance().resetLisancecheck_tik();
    }

    private void notcheck() {
        // A denial sets state 2 only once the tick counter exceeds 4; otherwise it only advances
        // the counter, and any check() in between resets it, restarting the count.
        if (ComeBuy.getInstance().getLisancecheck_tik() > 4) {
            ComeBuy.getInstance().setLisancecheck(2);
            ComeBuy.getInstance().resetLisancecheck_tik();
        } else {
            ComeBuy.getInstance().plusLisancecheck_tik();
        }
    }

    private void onError_(PiracyCheckerError error, Context context) {
        String errorString = error.toString();
        // NOT_MARKET_MANAGED counts as a denial; every other error string counts as allowed, sets
        // state 1 and is echoed in the reason.
        if(errorString.equals(PiracyCheckerError.NOT_MARKET_MANAGED.toString())) {
            notcheck();

            ClientPresenter m_clientPresenter = new ClientPresenter();
            m_clientPresenter.clientLicance(context, ComeBuy.getInstance().getClientId(), isPro, "error_dontallow_NOT_MARKET_MANAGED");
            Func.getInstance().eventLog(context, "CLIENT_LISANCE_NOT_MARKET_MANAGE");
        } else {
            check();

            ClientPresenter m_clientPresenter = new ClientPresenter();
            m_clientPresenter.clientLicance(context, ComeBuy.getInstance().getClientId(), isPro, "error_allow" + "_" + errorString);
            Func.getInstance().eventLog(context, "error_allow" + "_" + errorString);
        }
    }

    /**
     * Returns at once; the result arrives later through the listener, and without a network only
     * NETWORK_FALSE is logged and the ComeBuy state is untouched.
     */
    public void control() {
        NetworkAsync networkAsync = new NetworkAsync(context, new NetworkListener() {
            @Override
            public void isNetworkAvailable(boolean isNetwork) {
                if(isNetwork) {
                    Func.getInstance().eventLog(context, "NETWORK_TRUE");
                    _control();
                } else {
                    Func.getInstance().eventLog(context, "NETWORK_FALSE");
                }
            }
        });
        networkAsync.execute();
    }
}
