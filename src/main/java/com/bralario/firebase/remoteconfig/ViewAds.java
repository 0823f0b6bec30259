/*
 * Public boolean fields, one per ad placement named after a screen, each defaulting to true when
 * no other value is set.
 */
package com.bralario.firebase.remoteconfig;

public class ViewAds {

    public boolean main_ads = true;
    public boolean maininterstitial_ads = true;

    public boolean maininterstitial_ads2 = true;

    public boolean ramboostinterstitial_ads = true;

    public boolean preference_ads = true;

    public boolean gamebooster_ads = true;
    public boolean junkclean_ads = true;

    public boolean junkcleanloading_ads = true;
    public boolean tasklist_ads = true;

}
