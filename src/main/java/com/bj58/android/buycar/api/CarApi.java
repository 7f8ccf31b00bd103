/*
 * Builds two Rx requests to the rewards host's "api/banadplus" endpoint, parsed into CarAdBean or
 * ExamExpandBean by JsonHttpRequest and wrapped by RxHttpWrapper.toBusinessObservable. Both start
 * from UtilsHttp.getCommonHeader, add a "type" and the cached WebView user agent. getBannerExpand
 * also sends a JSON-encoded BannerCode whose opartifact comes from CarRedStore.
 */
package com.bj58.android.buycar.api;

import com.bj58.android.buycar.bean.BannerCode;
import com.bj58.android.buycar.bean.CarAdBean;
import com.bj58.android.buycar.bean.ExamExpandBean;
import com.bj58.android.buycar.CarRedStore;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsHttp;
import com.bj58.android.http.JsonHttpRequest;
import com.bj58.android.http.RxHttpWrapper;
import com.dortefen.commoncode.network.rx.Request2;
import com.google.gson.Gson;

import java.util.Map;

import rx.Observable;

public class CarApi {



    public static Observable<CarAdBean> getCarAd() {
        Map<String, String> params = getCommonParams();
        // The current time in milliseconds is sent as a decimal string.
        params.put("time", System.currentTimeMillis()+"");
        params.put("type", "gouchehoveredentry");
        params.put("useragent", ApiUrls.getUserAgent(UtilsToolsParam.getParamContext()));
        Request2<CarAdBean> request = new JsonHttpRequest<>(CarAdBean.class)
            .setUrl(ApiUrls.getRichmanUrl("banadplus", true))
            .setParams(params);
        return RxHttpWrapper.toBusinessObservable(request);
    }

    public static Observable<ExamExpandBean> getBannerExpand(String type){
        Map<String, String> params = getCommonParams();
        BannerCode bannerCode = new BannerCode();
        bannerCode.setOpartifact(CarRedStore.getExamExpandCode());
        params.put("type", type);
        // Gson serialises the whole BannerCode, so the "code" value is a JSON object string rather
        // than the plain code.
        params.put("code", new Gson().toJson(bannerCode));
        params.put("useragent",ApiUrls.getUserAgent(UtilsToolsParam.getParamContext()));
        Request2<ExamExpandBean> request = new JsonHttpRequest<>(ExamExpandBean.class).setUrl(ApiUrls.getRichmanUrl("banadplus", true)).setParams(params);
        return RxHttpWrapper.toBusinessObservable(request);
    }


    /**
     * Callers put their own keys into the map this returns.
     */
    private static Map<String, String> getCommonParams() {
        return UtilsHttp.getCommonHeader();
    }
}
