/*
 * Serializable snapshot of an HTML5 banner response with type, version, ad type, display interval,
 * the HtmlData list and the time it was saved.
 */
package com.bj58.android.ad.banner.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Html5BannerData implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -3764028569966691038L;
    public String type;
    public long version;
    public String adtype;
    public long interval; //广告展示间隔时间
    public ArrayList<HtmlData> data;
    public long savedTime;              // 数据存储时间

}
