/*
 * Static slot for the ad service the host injects; it stays null until setService runs.
 */
package com.bj58.android.ad.banner;

import com.bj58.android.ad.guide.AdSlotIndexer;

/**
 * 持有宿主应用在启动时注入的广告位服务。
 */
public class AdServiceHolder {
    public static AdSlotIndexer service;

    public static void setService(AdSlotIndexer service) {
        AdServiceHolder.service = service;
    }
}
