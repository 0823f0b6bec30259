// Stand-in for the Google Mobile Ads SDK view com.google.android.gms.ads.NativeExpressAdView (not
// served by any registry): a plain view, usable from layout XML, whose loadAd shows a plain "Ad"
// box (see BaseAdView).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
