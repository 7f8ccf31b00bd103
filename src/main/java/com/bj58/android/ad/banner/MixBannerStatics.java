package com.bj58.android.ad.banner;

import com.bj58.android.commonanalytics.AnalyticsUtils;

import java.util.HashMap;

/**
 * 混合广告位点击统计：广告位类型加轮播帧号（如 "headerBannerBuycarIndex_1"）查出统计值后上报。
 * 查不到的帧（超出三帧）不上报。
 */
public class MixBannerStatics {
    private static final HashMap<String, String> FRAME_VALUES = new MixBannerStatics$3();

    public static void reportBannerEvent(String bannerType, int frame, String pageName, String actionName) {
        String value = FRAME_VALUES.get(bannerType + "_" + frame);
        if (value != null) {
            AnalyticsUtils.reportEventWithValue(pageName, actionName, new String[]{value});
        }
    }
}
