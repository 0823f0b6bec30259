/*
 * Reports the mobile data state through static helpers. isMobileDataEnabled picks its source by
 * Android version and turns every failure into false. getMobileNetworkType asks TelephonyManager
 * for the radio type and turns it into a name with networkTypeName. If that call is refused, it
 * falls back to the subtype name of the active connection, or to "Unknown" when that connection is
 * not mobile.
 */
package com.bralario.models;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * State of the mobile data connection.
 */
public class Network {

    /**
     * Whether the user has mobile data switched on. From Android 8 TelephonyManager tells it;
     * before that ConnectivityManager's hidden getMobileDataEnabled does. False when the system
     * refuses to tell.
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            // From Android 8 the public TelephonyManager call answers directly, so the reflection
            // below runs only on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.isDataEnabled();
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the hidden method is absent, the NoSuchMethodException goes to the catch below,
            // and the result is false.
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            // A null result would throw on unboxing; that is caught too, so the method never
            // returns null.
            return (Boolean) method.invoke(connectivityManager);
        } catch (Exception e) {
            // Any failure reads as data switched off, so callers cannot tell "off" from "unknown".
            return false;
        }
    }

    /**
     * The radio technology of the mobile network, e.g. "LTE" or "HSPA+". Without the phone-state
     * permission (needed from Android 11) the subtype of the active connection is used instead.
     */
    @SuppressWarnings("deprecation")
    public static String getMobileNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getNetworkType throws SecurityException when the app lacks the phone-state
            // permission, which leads to the fallback below.
            return networkTypeName(telephonyManager.getNetworkType());
        } catch (SecurityException e) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only a mobile connection's subtype is used; on Wi-Fi or with no connection the
            // result is "Unknown".
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The name is returned as the system spells it, not mapped through
                // networkTypeName.
                return networkInfo.getSubtypeName();
            }
            return networkTypeName(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
    }

    /**
     * Maps TelephonyManager network type constants to display names; any code not listed,
     * NETWORK_TYPE_UNKNOWN included, gives "Unknown".
     */
    private static String networkTypeName(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDEN";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVDO rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVDO rev. A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVDO rev. B";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "eHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "TD-SCDMA";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "NR (5G)";
            default:
                return "Unknown";
        }
    }
}
