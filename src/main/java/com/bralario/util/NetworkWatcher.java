package com.bralario.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network connection is there to use.
 */
public class NetworkWatcher {

    /**
     * Any connected network will do.
     */
    public static final int ANY_NETWORK = 1;
    /**
     * Only a connected network that is not metered (Wi-Fi, for example).
     */
    public static final int UNMETERED_NETWORK = 2;

    /**
     * @param mode ANY_NETWORK or UNMETERED_NETWORK
     */
    public static boolean hasInternet(Context context, int mode) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        return mode != UNMETERED_NETWORK || !connectivityManager.isActiveNetworkMetered();
    }
}
