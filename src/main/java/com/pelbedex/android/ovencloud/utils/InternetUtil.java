/*
 * Reports whether the device has a usable network, either for one transport (Wi-Fi, mobile or
 * Ethernet) or for the currently active default network. Each method asks the ConnectivityManager
 * system service for NetworkInfo and returns true only when that network is both available and
 * connected. A null context, a missing service or any exception raised while checking yields false
 * instead of propagating.
 */
package com.pelbedex.android.ovencloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetUtil {
    /**
     * Returns true only for a connected Wi-Fi network. If getNetworkInfo returns null, the
     * resulting NullPointerException is caught and the method falls through to false.
     */
    public static boolean isWiFiAvailable(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                result = false;
            else {
                try {
                    NetworkInfo item = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (item.isAvailable() && item.isConnected())
                        return true;
                } catch (Exception ex) {
                }
                result = false;
            }
        }
        return result;
    }

    /**
     * Same check as isWiFiAvailable, but for the TYPE_MOBILE transport.
     */
    public static boolean is3GAvailable(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                result = false;
            else {
                try {
                    NetworkInfo item = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (item.isAvailable() && item.isConnected())
                        return true;
                } catch (Exception ex) {
                }
                result = false;
            }
        }
        return result;
    }

    /**
     * Same check as isWiFiAvailable, but for the TYPE_ETHERNET transport.
     */
    public static boolean isEthernetAvailable(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                result = false;
            else {
                try {
                    NetworkInfo item = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                    if (item.isAvailable() && item.isConnected())
                        return true;
                } catch (Exception ex) {
                }
                result = false;
            }
        }
        return result;
    }

    /**
     * Checks the active default network instead of a specific transport, so any connected network
     * type counts. A null context throws inside the try and is caught, giving false, and a null
     * active network also leaves the result false.
     */
    public static boolean isConnectedToInternet(Context context) {
        boolean result = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

            if(networkInfo != null) {
                if(networkInfo.isAvailable() && networkInfo.isConnected())
                    result = true;
                else
                    result = false;
            }
        } catch(Exception ex) {}

        return result;
    }
}
