/*
 * Builds a list of name–value pairs in the constructor and submits that list through the car-rules
 * API when the observable is created.
 */
package com.dortefen.weizhang.request.api;

import com.dortefen.weizhang.beans.OrderIllegalOrderBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.mvp.presenter.rx.RxPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

import rx.Observable;

public class IllegalOrderSubmitRequest extends RxPresenter<OrderIllegalOrderBean> {

    private List<BasicNameValuePair> paramList = new ArrayList<>();

    public IllegalOrderSubmitRequest(long carId,
                                     long couponId,
                                     float couponValue,
                                     String illegalInfoIds,
                                     HashMap<String, String> paramMap) {

        // Numbers become text by concatenation, so a couponValue of 12.5f is sent as "12.5" and
        // 10f as "10.0".
        paramList.add(new BasicNameValuePair("carid", carId + ""));
        paramList.add(new BasicNameValuePair("couponid", couponId + ""));
        paramList.add(new BasicNameValuePair("couponvalue", couponValue + ""));
        paramList.add(new BasicNameValuePair("illinfoids", illegalInfoIds));
        // Extra pairs follow the four fixed ones in HashMap iteration order. A key equal to a
        // fixed name adds a second pair instead of replacing the first. paramMap must not be null,
        // and a null key or value throws on toString.
        for(Map.Entry<String, String> entry : paramMap.entrySet()){
            paramList.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
        }
    }

    @Override
    protected Observable<OrderIllegalOrderBean> createObservable() {
        return DataAccess.getCarRulesApi().submitIllegalOrder(paramList);
    }
}
