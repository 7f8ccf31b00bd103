/*
 * Banner response envelope: status code, message and per-slot results.
 */
package com.bj58.android.ad.banner.bean;

public class AllBannerData {
    public long code;
    public String msg;
    public AllBannerResult result;
}
