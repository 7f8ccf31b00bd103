/*
 * Keeps a static CarActionCallback that receives a Context in register, and getListener returns
 * whatever is stored there.
 */
package com.bj58.android.buycar;

import android.content.Context;

public class BuyCarListenerHolder {
    private static CarActionCallback listener;

    public static CarActionCallback getListener() {
        return listener;
    }

    public interface CarActionCallback {
        void register(Context context);
    }
}
