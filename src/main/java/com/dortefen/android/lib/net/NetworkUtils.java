/*
 * Exposes the network flag kept by HttpRequestExecutor; no connectivity query happens here.
 */
package com.dortefen.android.lib.net;

import com.dortefen.android.lib.network.HttpRequestExecutor;

public class NetworkUtils {

    /**
     * 最近一次检测到的网络状态 (见 HttpRequestExecutor.refreshNetworkState)
     */
    public static boolean isConnected() {
        return HttpRequestExecutor.isNetworkAvailable();
    }
}
