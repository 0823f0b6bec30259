package com.bralario.singleton;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralario.R;
import com.bralario.biling.BillingV3;
import com.bralario.listener.ProVersionControlListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Pro state, prices and ads. Pro and trial are what billing reported (stored by BillingV3 only);
 * ads show only to users who are not pro, and only in slots the remote config leaves on.
 */
public class ProVersion {

    // Ad slot keys; each slot's flag is kept in Cache and is on until the remote config sets it.
    public static final String mainAds = "ads_main";
    public static final String mainInterstitialAds = "ads_main_interstitial";
    public static final String mainInterstitialAds2 = "ads_main_interstitial2";
    public static final String ramBoosterInterstitialAds = "ads_ram_booster_interstitial";
    public static final String gameBoosterAds = "ads_game_booster";
    public static final String junkCleanAds = "ads_junk_clean";
    public static final String junkCleanLoadingAds = "ads_junk_clean_loading";
    public static final String preferenceAds = "ads_preference";
    public static final String taskListAds = "ads_task_list";

    private static ProVersion instance;
    private Context contex;

    /**
     * The shared instance reads through the global Cache.
     */
    public static ProVersion getInstance() {
        if (instance == null)
            instance = new ProVersion(null);
        return instance;
    }

    public static ProVersion newContex(Context contex) {
        return new ProVersion(contex);
    }

    private ProVersion(Context contex) {
        this.contex = contex;
    }

    private Cache cache() {
        if (contex == null) {
            return Cache.getInstance();
        } else {
            return Cache.newContex(contex);
        }
    }

    /**
     * True while billing reports a valid subscription (a trial included).
     */
    public boolean isPro() {
        return cache().getBoolean(BillingV3.PRO, false);
    }

    /**
     * True while billing reports the subscription inside its free trial.
     */
    public boolean isTrial() {
        return cache().getBoolean(BillingV3.TRIAL, false);
    }

    /**
     * Re-checks the subscriptions through billing (in the background). When a stored pro state
     * turns out to be gone, the user is told with the pro-terminated notification.
     */
    public void isProControl(final Context context) {
        BillingV3.getInstance().loadSubscriptions(null, context, false, null, new ProVersionControlListener() {
            @Override
            public void isCheck(boolean isPro) {
                if (isPro) {
                    Func.getInstance().eventLog(context, "Pro_Terminated");
                    NotificationFunc.getInstance().proVersionControlDialog(context,
                            context.getResources().getString(R.string.mProVersionTerminated));
                }
            }
        }, null, null);
    }

    /**
     * Fetches the plan prices from billing and stores them (pro_*_pricing keys); with an activity
     * (ProActivity) they are also shown there through textBuild.
     */
    public void getPricesPro(Activity activity) {
        BillingV3.getInstance().loadSubscriptions(activity, activity != null ? activity : contex, true, null, null, null, null);
    }

    /**
     * Fills ProActivity's plan buttons with the prices, e.g. "4.99 USD / month". With a discount
     * the plain price is shown struck through before the discounted one, and a trial of some days
     * adds a line saying so. Empty prices (none fetched yet) leave a button's text as it is.
     */
    public void textBuild(Activity activity, String priceMonth, String priceYear, String currency,
                          boolean isDiscount, String priceMonthDiscount, String priceYearDiscount,
                          int trialDays) {
        TextView month = (TextView) activity.findViewById(R.id.monthRadio);
        TextView year = (TextView) activity.findViewById(R.id.yearRadio);
        if (!priceMonth.equals("")) {
            month.setText(priceText(activity, R.string.pro_price_month, priceMonth, currency,
                    isDiscount, priceMonthDiscount, trialDays));
        }
        if (!priceYear.equals("")) {
            year.setText(priceText(activity, R.string.pro_price_year, priceYear, currency,
                    isDiscount, priceYearDiscount, trialDays));
        }
    }

    private CharSequence priceText(Context context, int format, String price, String currency,
                                   boolean isDiscount, String priceDiscount, int trialDays) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (isDiscount && !priceDiscount.equals("") && !priceDiscount.equals(price)) {
            text.append(price);
            text.setSpan(new StrikethroughSpan(), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(" ");
            price = priceDiscount;
        }
        text.append(context.getString(format, price, currency));
        if (trialDays > 0) {
            text.append("\n").append(context.getString(R.string.pro_price_trial, trialDays));
        }
        return text;
    }

    /**
     * Turns an ad slot on or off (from the remote config's view_ads).
     */
    public void setAdsParams(String key, boolean value) {
        cache().set(key, value);
    }

    private boolean isAds(String key) {
        return !isPro() && cache().getBoolean(key, true);
    }

    /**
     * Puts the banner into the frame for the slot, with the ad unit of the given string; the
     * activity loads and refreshes it (AdsFunc.refreshAds in onResume). Pro users and slots turned
     * off get no ad and the frame is hidden.
     */
    public void setAds(Activity activity, FrameLayout frameLayout, AdView adView, String key, int adUnitId) {
        if (!isAds(key)) {
            frameLayout.setVisibility(View.GONE);
            return;
        }
        adView.setAdUnitId(activity.getString(adUnitId));
        // the standard 320 x 50 banner
        adView.setAdSize(new AdSize(320, 50));
        frameLayout.addView(adView);
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads a full-width banner into the layout's ad view for the slot; hidden for pro users and
     * slots turned off.
     */
    public void setAdsSmart(Context context, AdView adView, String key) {
        if (!isAds(key)) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.setAdUnitId(context.getString(R.string.admob_banner_preference));
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 50));
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the native ad of the given unit and size for the slot; hidden for pro users and slots
     * turned off.
     */
    public void setAdsNative(Context context, NativeExpressAdView adView, String key, int adUnitId, AdSize adSize) {
        if (!isAds(key)) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.setAdUnitId(context.getString(adUnitId));
        adView.setAdSize(adSize);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
