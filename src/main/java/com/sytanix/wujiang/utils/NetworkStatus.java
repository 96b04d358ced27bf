/*
 * Reads the active network from the system ConnectivityManager and reduces it to the three codes
 * documented on getNetWorkStatus.
 */
package com.sytanix.wujiang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkStatus {

    /**
     * @return -1 无网络，2 Wi-Fi，1 其他网络（移动数据等）
     */
    public static int getNetWorkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Only TYPE_WIFI yields 2; mobile data, Ethernet or any other connected type falls through
        // to 1.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        return 1;
    }
}
