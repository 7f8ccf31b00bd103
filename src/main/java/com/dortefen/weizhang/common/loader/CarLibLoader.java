package com.dortefen.weizhang.common.loader;

import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Loads the first level of the local city table (provinces and municipalities) off the main
 * thread and hands it to the callback on the main thread. With refresh set, the city list is
 * first asked from /city/list with the stored version and a newer list replaces the local one;
 * a failed refresh leaves the local table as it was.
 */
public class CarLibLoader {

    public static void load(final boolean refresh, Action1<CityFirstPageBean> callback) {
        Observable.just(refresh).map(new Func1<Boolean, CityFirstPageBean>() {
            @Override
            public CityFirstPageBean call(Boolean refresh) {
                if (refresh) {
                    try {
                        String version = PreferenceUtils.getString("cityversion");
                        CityFirstPageBean bean = DataAccess.getWeizhangApi(Application.getAppContext())
                                .getCityList(TextUtils.isEmpty(version) ? "" : version, false);
                        if (bean != null && "0".equals(bean.getStatus())) {
                            DataAccess.getLocalDataDao(Application.getAppContext()).saveCityList(bean);
                        }
                    } catch (Exception e) {
                        Logger2.warn(e.toString());
                    }
                }
                return DataAccess.getLocalDataDao(Application.getAppContext()).getCityFirstPage(0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }
}
