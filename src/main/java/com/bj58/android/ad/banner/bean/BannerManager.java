/*
 * Lazily creates one shared BannerDownloadModel, backed by a BannerDownloadImpl, and hands that
 * same instance to every caller.
 */
package com.bj58.android.ad.banner.bean;

import android.content.Context;

/**
 * 描述：广告对象的管理对象
 */
public class BannerManager {
    private static BannerDownloadModel mInstance;

    private BannerManager() {}

    public static final BannerDownloadModel getBannerDownloadModel(Context context) {
        // Only the first call's context is used to build the instance; later calls return the
        // stored object and ignore their argument.
        if(mInstance == null) {
            mInstance = new BannerDownloadImpl(context);
        }
        return mInstance;
    }
}
