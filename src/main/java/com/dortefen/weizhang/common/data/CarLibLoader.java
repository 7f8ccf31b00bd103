package com.dortefen.weizhang.common.data;

import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.common.location.LocationData;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Hands the legacy car form the city stored from the last location, on the main thread. No
 * stored location gives null.
 */
public class CarLibLoader {

    public static void load(boolean refresh, Action1<CityInfo> callback) {
        Observable.just(refresh).map(new Func1<Boolean, CityInfo>() {
            @Override
            public CityInfo call(Boolean refresh) {
                LocationData stored = Application.getLocationManager().getLocationData().getPreLocation();
                return stored == null ? null : new CityInfo(stored);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }
}
