/*
 * Generic feed response holding a request state, type, version, ad type and a list of HtmlData
 * entries typed by T.
 */
package com.bj58.android.ad.banner.bean;

import java.io.Serializable;
import java.util.List;

public class FeedDataList <T extends Serializable>{

    public int requestState;
    public String type;
    public long version;
    public String adtype;
    public List<HtmlData<T>> quameto_ads;
}
