package com.bralario.biling;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bralario.listener.ProVersionControlListener;
import com.bralario.receiver.ProVersionControlPublisher;
import com.bralario.singleton.Cache;
import com.bralario.singleton.ProVersion;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pro subscription through the store's in-app billing (v3 client). The pro and trial state
 * ProVersion reads is stored here only, from what billing reports; with no store, or no purchase,
 * every user stays unpaid.
 */
public class BillingV3 {

    public static final String SUBSCRIPTION_MONTH = "pro_subscription_month";
    public static final String SUBSCRIPTION_YEAR = "pro_subscription_year";

    /**
     * Cache keys of the state billing reported. No preference screen shows them.
     */
    public static final String PRO = "billing_pro";
    public static final String TRIAL = "billing_trial";

    /**
     * The app's licence key (base64 public key) that signs its purchases, a placeholder here as in
     * LicenseCheck: a purchase counts only when its signature verifies against it.
     */
    private static final String LICENSE_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    /**
     * An ISO 8601 period as the store writes trial lengths, e.g. "P7D", "P1W", "P1M".
     */
    private static final Pattern PERIOD = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");
    private static final int[] PERIOD_DAYS = {365, 30, 7, 1};
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static BillingV3 instance;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BillingV3 getInstance() {
        if (instance == null)
            instance = new BillingV3();
        return instance;
    }

    private BillingV3() {
    }

    /**
     * Connects to the store's billing service; once it is connected, on a worker thread:
     * checks the subscriptions and stores the pro and trial state billing reports, telling the
     * listener (may be null) true when a pro state was stored and its subscription is gone;
     * with isPrices, stores the plan prices ProActivity reads and, with an activity, shows them
     * there through ProVersion.textBuild; with a purchaseId, starts buying it on the activity
     * (purchaseType "subs" for a subscription), with developerPayload (may be null).
     * With no store on the device nothing can be checked: the stored state stays as it is and the
     * listener hears false.
     */
    public void loadSubscriptions(final Activity activity, Context context, final boolean isPrices,
                                  final String developerPayload, final ProVersionControlListener listener,
                                  final String purchaseId, final String purchaseType) {
        final Context appContext = context.getApplicationContext();
        if (!BillingProcessor.isIabServiceAvailable(appContext)) {
            report(listener, false);
            return;
        }

        final BillingProcessor[] processor = new BillingProcessor[1];
        processor[0] = BillingProcessor.newBillingProcessor(appContext, LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onBillingInitialized() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        report(listener, check(appContext, processor[0]));
                        if (isPrices) {
                            prices(activity, appContext, processor[0]);
                        }
                        if (purchaseId != null && activity != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if ("subs".equals(purchaseType)) {
                                        processor[0].subscribe(activity, purchaseId, developerPayload);
                                    } else {
                                        processor[0].purchase(activity, purchaseId, developerPayload);
                                    }
                                }
                            });
                        } else {
                            processor[0].release();
                        }
                    }
                }).start();
            }

            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // Billing reports a purchase: store what it now says about the subscriptions.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        check(appContext, processor[0]);
                    }
                }).start();
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }
        });
        processor[0].initialize();
    }

    /**
     * Starts buying the subscription on the activity ("subs" as type) and arms the purchase-check
     * alarm of ProVersionControlPublisher (20 minutes).
     */
    public void buySubscriptions(Activity activity, String subscriptionId, String type) {
        loadSubscriptions(activity, activity.getApplicationContext(), false, null, null, subscriptionId, type);
        ProVersionControlPublisher.handle(activity.getApplicationContext(), true);
    }

    private void report(final ProVersionControlListener listener, final boolean terminated) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.isCheck(terminated);
            }
        });
    }

    /**
     * Stores the pro and trial state from the store's answer. Returns true when a pro state had
     * been stored and no valid subscription is left. When the store does not answer, nothing is
     * known and the stored state stays.
     */
    private boolean check(Context context, BillingProcessor processor) {
        if (!processor.loadOwnedPurchasesFromGoogle()) {
            return false;
        }
        Cache cache = Cache.newContex(context);
        boolean wasPro = cache.getBoolean(PRO, false);
        boolean pro = false;
        boolean trial = false;
        for (String productId : new String[]{SUBSCRIPTION_MONTH, SUBSCRIPTION_YEAR}) {
            if (!processor.isSubscribed(productId)) {
                continue;
            }
            TransactionDetails details = processor.getSubscriptionTransactionDetails(productId);
            if (details == null || !isValid(processor, details)) {
                continue;
            }
            pro = true;
            // Inside the plan's free trial, counted from the purchase time.
            int days = trialDays(processor.getSubscriptionListingDetails(productId));
            if (System.currentTimeMillis() < details.purchaseTime.getTime() + days * DAY) {
                trial = true;
            }
        }
        cache.set(PRO, pro);
        cache.set(TRIAL, trial);
        return wasPro && !pro;
    }

    /**
     * The purchase's signature must verify against the licence key; a key that cannot be read
     * verifies nothing.
     */
    private boolean isValid(BillingProcessor processor, TransactionDetails details) {
        try {
            return processor.isValidTransactionDetails(details);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Stores the month and year prices under the keys ProActivity reads and shows them on the
     * activity, if one is given.
     */
    private void prices(final Activity activity, Context context, BillingProcessor processor) {
        SkuDetails month = processor.getSubscriptionListingDetails(SUBSCRIPTION_MONTH);
        SkuDetails year = processor.getSubscriptionListingDetails(SUBSCRIPTION_YEAR);
        if (month == null || year == null) {
            return;
        }
        final String priceMonth = price(month.priceValue);
        final String priceYear = price(year.priceValue);
        final String currency = month.currency;
        final boolean isDiscount = month.haveIntroductoryPeriod || year.haveIntroductoryPeriod;
        // Without an introductory price the discounted price is the plain one.
        final String priceMonthDiscount = month.haveIntroductoryPeriod ? price(month.introductoryPriceValue) : priceMonth;
        final String priceYearDiscount = year.haveIntroductoryPeriod ? price(year.introductoryPriceValue) : priceYear;
        final int trialDays = Math.max(trialDays(month), trialDays(year));

        Cache cache = Cache.newContex(context);
        cache.set("pro_month_pricing", priceMonth);
        cache.set("pro_year_pricing", priceYear);
        cache.set("pro_pricing_cur", currency);
        cache.set("pro_pricing_discount", isDiscount);
        cache.set("pro_monthd_pricing", priceMonthDiscount);
        cache.set("pro_yeard_pricing", priceYearDiscount);

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProVersion.getInstance().textBuild(activity, priceMonth, priceYear, currency,
                            isDiscount, priceMonthDiscount, priceYearDiscount, trialDays);
                }
            });
        }
    }

    private static String price(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Length of the plan's free trial in days (a month counted as 30, a year as 365), 0 without
     * one.
     */
    private static int trialDays(SkuDetails sku) {
        if (sku == null || !sku.haveTrialPeriod || sku.subscriptionFreeTrialPeriod == null) {
            return 0;
        }
        int days = 0;
        Matcher matcher = PERIOD.matcher(sku.subscriptionFreeTrialPeriod);
        if (matcher.matches()) {
            for (int i = 0; i < PERIOD_DAYS.length; i++) {
                if (matcher.group(i + 1) != null) {
                    days += PERIOD_DAYS[i] * Integer.parseInt(matcher.group(i + 1));
                }
            }
        }
        return days;
    }
}
