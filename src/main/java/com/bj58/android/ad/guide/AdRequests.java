/*
 * Static helpers for the ad backend. commonParams builds the shared form fields that
 * requestHomeBanners and other callers extend, reportUrls sends GETs whose results are only
 * logged, and a recorded background timestamp lets checkRefresh decide whether the splash ad
 * should show again. The timestamp is shared static state, so recordBackgroundTime must run before
 * checkRefresh can return true.
 */
package com.bj58.android.ad.guide;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bj58.android.ad.banner.AdVersionStore;
import com.bj58.android.ad.banner.bean.AllBannerData;
import com.bj58.android.ad.banner.bean.BannerCode;
import com.bj58.android.buycar.api.ApiUrls;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsHttp;
import com.bj58.android.http.volley.VolleyUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 广告请求：公共参数、栏位数据、曝光与点击上报，以及退到后台后开屏广告的过期判断。
 */
public class AdRequests {
    /**
     * 退到后台超过这个时长（毫秒）再回来时，开屏广告需要重新展示。
     */
    private static final long BACKGROUND_EXPIRE = 5 * 60 * 1000;

    /**
     * Zero means no time is recorded; checkRefresh resets it to zero after firing.
     */
    private static long backgroundTime;

    public interface RefreshCallback {
        void onExpired();
    }

    public static String adUrl() {
        // The banadplus endpoint; MixAdBannerController also posts to it.
        return ApiUrls.getRichmanUrl("banadplus", true);
    }

    /**
     * 公共头作为表单参数；未取得的值（如经纬度）按空串发送，字段保留。
     */
    public static HashMap<String, String> commonParams() {
        HashMap<String, String> params = new HashMap<>();
        for (java.util.Map.Entry<String, String> e : UtilsHttp.getCommonHeader().entrySet()) {
            params.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return params;
    }

    /**
     * 逐个 GET 上报地址，结果不关心；空地址跳过。
     */
    public static void reportUrls(Context context, String... urls) {
        // A null array returns at once; otherwise one GET goes out per non-empty URL, and its
        // outcome is only logged.
        if (urls == null) {
            return;
        }
        VolleyUtil volley = VolleyUtil.getInstanceWithContext(context);
        for (final String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // url is final so that the listeners can name it in their log lines.
            volley.addRequest(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    L.d("AdRequests", "reported " + url);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    L.d("AdRequests", "report failed " + url);
                }
            }));
        }
    }

    /**
     * 一次请求所有列表栏位，code 里带上各栏位本地已缓存的版本号。
     */
    public static void requestHomeBanners(VolleyUtil.ResultCallback<AllBannerData> callback) {
        Context context = UtilsToolsParam.getParamContext();
        BannerCode code = new BannerCode();
        code.setHometopbanad(AdVersionStore.getHomeAdVersion(context));
        code.setToolstopbanad(AdVersionStore.getToolsAdVersion(context));
        code.setJxtopbanad(AdVersionStore.getJxAdVersion(context));
        code.setSignuptopbanad(AdVersionStore.getApplyAdVersion(context));
        code.setNewcartopbanad(AdVersionStore.getNewcarTopAdVersion(context));
        code.setHometoprightbanad(AdVersionStore.getHomeNabenTopAdVersion(context));
        // Welfare and found versions are read through UtilsToolsParam's context inside
        // AdVersionStore, not through the local variable.
        code.setWelfaremiddlebanad(AdVersionStore.getWelfareAdVersion());
        code.setDiscoverybanad(AdVersionStore.getFoundAdVersion());
        HashMap<String, String> params = commonParams();
        // type lists nine slots while code carries eight versions; tiebareplybotbanad has none.
        params.put("type", "hometopbanad,toolstopbanad,jxtopbanad,signuptopbanad,newcartopbanad,tiebareplybotbanad,"
                + "welfaremiddlebanad,hometoprightbanad,discoverybanad");
        // code is sent as one JSON string that Gson builds from the BannerCode fields.
        params.put("code", new Gson().toJson(code));
        VolleyUtil.getInstanceWithContext(context).sendPost(adUrl(), AllBannerData.class, params, callback);
    }

    public static void recordBackgroundTime() {
        backgroundTime = System.currentTimeMillis();
    }

    /**
     * 距上次记录的后台时间已超过期限时回调 onExpired 并返回 true，同时清掉记录。
     */
    public static boolean checkRefresh(RefreshCallback callback) {
        // The comparison is strict: with a 300000 ms limit, coming back 300000 ms after
        // recordBackgroundTime does not expire, but 300001 ms does.
        if (backgroundTime > 0 && System.currentTimeMillis() - backgroundTime > BACKGROUND_EXPIRE) {
            // Clearing before the callback means one background period fires at most once, even if
            // the callback throws.
            backgroundTime = 0;
            if (callback != null) {
                callback.onExpired();
            }
            // Returns true even when callback is null.
            return true;
        }
        return false;
    }
}
