package com.bralario.models;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * State of the Wi-Fi connection.
 */
public class Wifi {

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isEnabled(Context context) {
        return wifiManager(context).isWifiEnabled();
    }

    /**
     * The current connection (SSID, addresses, speed).
     */
    @SuppressWarnings("deprecation")
    public static WifiInfo getInfo(Context context) {
        return wifiManager(context).getConnectionInfo();
    }

    /**
     * The device's IPv4 address on the Wi-Fi network in dotted form, e.g. "192.168.1.20";
     * "0.0.0.0" when not connected.
     */
    public static String getIpAddress(Context context) {
        // WifiInfo keeps the address as an int with the first byte lowest.
        int ip = getInfo(context).getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /**
     * The Wi-Fi interface's hardware address, e.g. "a4:50:46:12:34:56". WifiInfo gives apps only
     * 02:00:00:00:00:00 since Android 6, so the wlan0 interface is asked first.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null) {
                    break;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    mac.append(String.format(Locale.US, "%02x", b));
                }
                return mac.toString();
            }
        } catch (Exception ignored) {
            // no interface list: WifiInfo's address below
        }
        return getInfo(context).getMacAddress();
    }
}
