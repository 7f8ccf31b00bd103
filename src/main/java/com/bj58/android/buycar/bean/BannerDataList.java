/*
 * Public-field container for a group of BannerData, with type, code, ad type, version, interval,
 * saved time and a noticed flag.
 */
package com.bj58.android.buycar.bean;

import java.io.Serializable;
import java.util.List;

public class BannerDataList<T extends Serializable> {
    public String type;
    public String code;
    public String adtype;
    /**
     * Starts at 0, the same as Java's default for a long.
     */
    public long version = 0;
    public long interval;
    public long savedTime;

    public boolean alreadyNoticed;

    public List<BannerData<T>> data;
}
