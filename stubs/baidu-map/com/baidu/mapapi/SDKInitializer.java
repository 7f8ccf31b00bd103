// Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (the SDK is not served).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
