/*
 * Process-wide holder of the application context used for connectivity checks. init must run
 * before getInstance, which otherwise throws IllegalArgumentException. Repeated init calls keep
 * the first context.
 */
package com.dortefen.commoncode.network;

import android.content.Context;

import com.dortefen.commoncode.network.toolbox.NetworkUtils;

/**
 * Holds the application context for network availability checks.
 */
public class NetworkHook {

    private static NetworkHook instance;

    private Context appContext;

    private NetworkHook(Context context) {
        // Stores the application context rather than the passed one, so an Activity given to init
        // is not held.
        this.appContext = context.getApplicationContext();
    }

    public static NetworkHook getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("NetworkHook should init before use");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new NetworkHook(context);
        }
    }
    
    public boolean isNetworkAvailable() {
    	return NetworkUtils.isNetworkAvailable(appContext);
    }
}
