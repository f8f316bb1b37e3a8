/*
 * Reports whether the system has an active network that is marked available; no active network
 * yields false.
 */
package com.calneza.teacher_client_app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @Describe 判断网络是否可用
 */

public class NetworkUtils {

    private static ConnectivityManager connectivityManager;

    /**
     * 判断运营商网络是否连接有效(WIFI),4G/3G/2G)
     * @param context
     * @return true:有效，false:无效
     */
    public static boolean isNetworkAvailable(Context context) {
        // Fetched again on every call, so the static field only holds the latest manager.
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

}
