// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest (not served by
// any registry): a request for one ad, made by its Builder. It carries nothing, as no ad network
// is asked here.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
