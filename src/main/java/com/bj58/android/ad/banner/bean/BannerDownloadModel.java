/*
 * Banner data source contract: a synchronous and an Rx read of a slot's cached list, on top of
 * NetworkModelContract's loadData keyed by slot type.
 */
package com.bj58.android.ad.banner.bean;

import com.bj58.android.http.volley.NetworkModelContract;

import java.util.List;

import rx.Observable;

public interface BannerDownloadModel extends NetworkModelContract<List<BannerData>, Integer> {
    List<BannerData> getBannerList(int type);

    Observable<List<BannerData>> rxGetBannerList(int type);
}
