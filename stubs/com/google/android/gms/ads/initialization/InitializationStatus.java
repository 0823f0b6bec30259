// Stand-in for the Google Mobile Ads SDK type
// com.google.android.gms.ads.initialization.InitializationStatus (not served by any registry):
// the status handed to OnInitializationCompleteListener; it carries nothing here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
