/*
 * Cached banner list of one slot. BannerDownloadImpl compares code with the stored slot version to
 * decide whether to rewrite the cache file, and returns only data to callers.
 */
package com.bj58.android.ad.banner.bean;

import java.io.Serializable;
import java.util.List;

public class BannerDataList<T extends Serializable> {
    /**
     * 广告banner列表对象
     */
    public List<BannerData<T>> data;

    /**
     * banner请求的系统
     */
    public String type;

    /**
     * Compared as the slot version; an empty code makes saveToFile skip the slot.
     */
    public String code;

    /**
     * 此对象当前缓存的时间戳
     */
    public long savedTime;

    /**
     * 距离上次展示之间的间隔广告显示的时间间隔
     */
    public long interval;

    /**
     * 成功显示广告后的上报
     */
    public boolean alreadyNoticed;

    public long version;

    public String adtype;
}
