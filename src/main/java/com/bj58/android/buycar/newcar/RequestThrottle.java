/*
 * Allows a request at most once per 60 minutes per instance; the first call passes because
 * lastRequestTime starts at 0, and each passing call restarts the window.
 */
package com.bj58.android.buycar.newcar;

import com.bj58.android.common.utils.L;

public class RequestThrottle {
    private final int intervalMinutes = 60;
    private long lastRequestTime=0;

    public boolean shouldRequest(){
        L.e("RequestChecker","check Request!");
        long now = System.currentTimeMillis();
        if (now-lastRequestTime>=intervalMinutes*60*1000){
            L.e("RequestChecker","do Request!");
            lastRequestTime = now;
            return true;
        }else {
            return false;
        }
    }

}
