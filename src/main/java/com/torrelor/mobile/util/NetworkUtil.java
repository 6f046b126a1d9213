package com.torrelor.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: whether a connection is up, and whether it is Wi-Fi (the download service runs
 * only on Wi-Fi).
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sets BaseConfigure.isConnected and BaseConfigure.isWiFi from the active network.
     */
    public static void setNetState(ConnectivityManager cm, Context context) {
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        BaseConfigure.isConnected = info != null && info.isConnected();
        BaseConfigure.isWiFi = BaseConfigure.isConnected && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
