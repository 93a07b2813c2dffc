/*
 * Reports connectivity from ConnectivityManager's active network, reached through the context held
 * by GlobalApplicationUtils.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        Context context = GlobalApplicationUtils.getContext();
        // Before the global context is set, every query here reports no connection.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", "none" (no connection) or "unknown".
     */
    public static String getNetworkAccessType() {
        NetworkInfo info = activeNetwork();
        // A network that exists but is not connected counts as "none", as do a missing context and
        // a missing service.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // Network types other than Wi-Fi and mobile, Ethernet among them, land here.
            default:
                return "unknown";
        }
    }
}
