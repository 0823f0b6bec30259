/*
 * Reloads a banner ad on a given AdView every 90 seconds using one Handler bound to the main
 * looper. refreshAds first cancels any loop already scheduled, loads a request at once, then posts
 * a runnable that loads the same request again and reposts itself with a 90-second delay.
 * adsHandlerClear stops that loop.
 */
package com.bralario.singleton;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdsFunc {

    /**
     * Created lazily on first getInstance call; a second unsynchronized first call from another
     * thread could build a separate instance.
     */
    private static AdsFunc instance = null;

    public static AdsFunc getInstance() {
        if(instance == null) {
            instance = new AdsFunc();
        }
        return instance;
    }

    public AdsFunc() {
        mAdsHandler = new Handler(Looper.getMainLooper());
    }

    Handler mAdsHandler;
    Runnable mAdsRunnable;

    /**
     * Removes only the runnable stored by the latest refreshAds call, so one AdView's loop is
     * stopped at a time.
     */
    public void adsHandlerClear() {
        mAdsHandler.removeCallbacks(mAdsRunnable);
    }

    public void refreshAds(final AdView adView) {
        adsHandlerClear();

        if(adView != null) {
            // With an empty unit id nothing is loaded and, since the loop was already cleared
            // above, no reload stays scheduled.
            if(!adView.getAdUnitId().equals("")) {
                final AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                mAdsRunnable = new Runnable() {
                    @Override
                    public void run() {
                        adView.loadAd(adRequest);
                        // reload the ad every 90 seconds
                        mAdsHandler.postDelayed(this, 90 * 1000);
                    }
                };

                mAdsHandler.post(mAdsRunnable);
            }
        }
    }

}
