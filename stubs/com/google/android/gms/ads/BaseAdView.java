// Shared part of the stand-ins for the Google Mobile Ads SDK views AdView and NativeExpressAdView
// (not served by any registry). No ad network is asked: loadAd shows a plain box with the text
// "Ad", sized by the AdSize given before it (the app sets one on every view it loads).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

abstract class BaseAdView extends FrameLayout {

    private String adUnitId = "";
    private AdSize adSize;

    BaseAdView(Context context) {
        super(context);
    }

    BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Returns "" until setAdUnitId is called.
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Replaces what the view shows with a grey "Ad" box. Calling it again (a refresh) shows a new
     * box in place of the old one.
     */
    public void loadAd(AdRequest adRequest) {
        removeAllViews();
        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.DKGRAY);
        box.setBackgroundColor(Color.LTGRAY);
        int width = adSize.width == AdSize.FULL_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT : dp(adSize.width);
        addView(box, new LayoutParams(width, dp(adSize.height), Gravity.CENTER));
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
