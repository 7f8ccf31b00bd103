/*
 * Raw BaseBean response that carries one BannerDataList in gouchehoveredentry.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.http.BaseBean;

public class CarAdBean extends BaseBean {
    public BannerDataList gouchehoveredentry;
}
