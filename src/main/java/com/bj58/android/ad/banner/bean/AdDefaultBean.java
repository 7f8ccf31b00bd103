package com.bj58.android.ad.banner.bean;

import com.bj58.android.http.BaseBean;

import java.util.List;

/**
 * Response bean whose quameto_ads list holds the intervention ad items.
 */
public class AdDefaultBean extends BaseBean {
    public String version;//json版本id
    public String type;//运营干预的类型

    public List<GuideAdQuametoAdItem> quameto_ads;
}
