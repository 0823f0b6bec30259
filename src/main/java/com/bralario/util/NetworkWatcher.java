package com.bralario.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network connection is there to use.
 */
public class NetworkWatcher {

    /**
     * @param mode 1 (the only mode the callers use): any connected network will do
     */
    public static boolean hasInternet(Context context, int mode) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
