/*
 * Gives callers a one-shot callback over the shared LocationManager. locate answers at once from a
 * cached successful fix, fails at once when there is no network, or starts a request and registers
 * an observer that reports the next notification and then removes itself.
 */
package com.dortefen.weizhang.common.location;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.weizhang.Application;

import java.util.Observable;
import java.util.Observer;

public class LocationUtil {
    public static Observer locate(Context context, boolean forceLocation,
            final LocationCallback callback) {
        // With no callback nothing is requested and no observer is added.
        if (callback == null) {
            return null;
        }
        final LocationManager manager = Application.getLocationManager();
        // A new request is made when forced or when the last result was not a success; otherwise
        // the cached LocationData is reused.
        if (forceLocation || !manager.getLocationData().isLocationSuccess() ) {
            try {
                if (HttpRequestExecutor.isNetworkAvailable()) {
                    // If a request is already running this call is ignored, yet onStart is still
                    // called and the observer below waits for that running request.
                    manager.requestLocation();
                    callback.onStart();
                } else {
                    callback.onFailure();
                    return null;
                }
            } catch (Exception e) {
                callback.onFailure();
                Logger2.error("LocationUtil |location error ",e);
                return null;
            }
        } else {
            // This branch is reached only when the flag was true, so the cached data goes straight
            // to onSuccess and no observer is registered.
            if (manager.getLocationData().isLocationSuccess()) {
                callback.onSuccess(manager.getLocationData());
                return null;
            }
        }
        // This is registered only after a request starts. It removes itself after the first
        // notification, which is allowed because Observable notifies from a snapshot.
        Observer observer = new Observer() {

            @Override
            public void update(Observable observable, Object data) {
                // 进行异步回调
                LocationData locData = (LocationData) data;

                if (locData.isLocationSuccess()) {
                    // Passes the manager's shared LocationData, the same object sent as data, so
                    // its fields may change with later fixes.
                    callback.onSuccess(manager.getLocationData());
                } else {
                    callback.onFailure();
                }
                manager.deleteObserver(this);
            }
        };
        manager.addObserver(observer);
        // Returned so a caller can delete the observer before it fires; a null return means the
        // callback was null or has already been called.
        return observer;
    }

    public interface LocationCallback {
        /*
         * 进行异步回调，并包含定位后的信息
         */
        void onSuccess(LocationData res);

        /*
         * 定位失败回调，原因为超时或者网络异常
         */
        void onFailure();
        
        /*
         *在定位开始的时候进行回调 
         */
        void onStart();
    }
}
