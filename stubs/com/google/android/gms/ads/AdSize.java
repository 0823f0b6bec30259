// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdSize (not served by
// any registry): the size of an ad box, width and height in dp; FULL_WIDTH fills the parent.
package com.google.android.gms.ads;

public final class AdSize {

    /** Width meaning "as wide as the parent". */
    public static final int FULL_WIDTH = -1;

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
