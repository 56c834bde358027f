/*
 * Classifies the device's current active network into one of three int codes and stores it in the
 * shared field GlobalVariables.net_mode, which each call to setNetMode overwrites.
 */
package com.velviro.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetUtils {

    public static final int NET_MODE_NONE = 0;
    public static final int NET_MODE_WIFI = 1;
    public static final int NET_MODE_MOBILE = 2;

    /**
     * 按当前连接状态设置 GlobalVariables.net_mode：无连接 0，WIFI 1，其它（移动网络等）2
     */
    public static void setNetMode(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both end in NET_MODE_NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            GlobalVariables.net_mode = NET_MODE_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            GlobalVariables.net_mode = NET_MODE_WIFI;
        } else {
            GlobalVariables.net_mode = NET_MODE_MOBILE;
        }
    }
}
