/*
 * A preference whose inflated view holds an ad banner, which is handed to ProVersion to decide how
 * ads show on the settings screen.
 */
package com.bralario.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.bralario.R;
import com.bralario.singleton.ProVersion;

public class AdmobPreference extends Preference {


    public AdmobPreference(Context ctx) {
        super(ctx, null);
    }

    @SuppressWarnings("unused")
    public AdmobPreference(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The layout inflated by the base class must contain gamesetting_adView, otherwise the
        // lookup returns null.
        View v = super.onCreateView(parent);
        AdView adView = (AdView) v.findViewById(R.id.gamesetting_adView);
        ProVersion.newContex(getContext()).setAdsSmart(getContext(), adView, ProVersion.preferenceAds);
        return v;
    }

}
