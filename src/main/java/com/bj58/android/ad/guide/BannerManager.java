/*
 * Keeps one ComMixAdBanner per (page, position) pair in a process-wide singleton, creating and
 * configuring it on first request and reusing it afterwards. Page 1 banners take their type and
 * intervals from CarRedStore, while banners for any other page load their content from the shared
 * download model. Callers detach a banner with getAdView before putting it in a new parent, and
 * drive playback through resumeBanner, pauseBanner or refreshVisible.
 */
package com.bj58.android.ad.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.bj58.android.ad.banner.AdServiceHolder;
import com.bj58.android.ad.banner.ComMixAdBanner;
import com.bj58.android.ad.banner.bean.BannerData;
import com.bj58.android.buycar.CarRedStore;
import com.bj58.android.http.volley.NetworkModelContract;

import java.util.HashMap;
import java.util.List;

/**
 * 各页面顶部混合广告位的统一管理，按（页面, 位置）保存：页面 0 为首页，页面 1 为车频道（位置 0 新车，1 选车）。
 * 首页广告位的数据来自 banner.bean.BannerManager 的缓存下载模型（栏位 1），车频道的按广告位 key 请求。
 * 广告位在所在页面可见时恢复轮播与刷新，不可见时停止。
 */
public class BannerManager {
    private static BannerManager instance;

    /**
     * Holds the most recent non-null context passed to getInstance; it is used only when a new
     * banner is created, so earlier banners keep the context they were built with.
     */
    private Context context;
    /**
     * Keyed by key(page, position); for example page 1, position 0 gives "1_0". Entries are never
     * removed.
     */
    private final HashMap<String, ComMixAdBanner> banners = new HashMap<>();

    public static synchronized BannerManager getInstance(Context context) {
        if (instance == null) {
            instance = new BannerManager();
        }
        // A null context keeps the previous one, so the first call must pass a non-null context
        // before getBanner creates anything.
        if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    private static String key(int page, int position) {
        return page + "_" + position;
    }

    private static String bannerType(int position) {
        // Position 0 maps to the new-car type; every other position, not only 1, maps to the index
        // type.
        return position == 0 ? "headerBannerBuycarNewCar" : "headerBannerBuycarIndex";
    }

    public boolean hasBanner(int page, int position) {
        return banners.containsKey(key(page, position));
    }

    public View getBanner(int page, int position) {
        ComMixAdBanner banner = banners.get(key(page, position));
        if (banner == null) {
            banner = new ComMixAdBanner(context);
            // Page 1 reads its intervals from CarRedStore at creation time, so later changes to
            // those fields do not reach an existing banner.
            if (page == 1) {
                banner.setBannerType(bannerType(position));
                banner.setMInterval(position == 0 ? CarRedStore.firstCarTab : CarRedStore.thirdCarTab);
                banner.setScrollInterval(position == 0 ? CarRedStore.secondCarTab : CarRedStore.fourthCarTab);
            } else {
                if (AdServiceHolder.service != null) {
                    banner.setScrollInterval(AdServiceHolder.service.indexOf("hometopbanad"));
                }
                final ComMixAdBanner homeBanner = banner;
                // Column 1 of the download model. The result arrives asynchronously, after this
                // banner is already stored and returned. An empty list or a failure leaves the
                // banner without content.
                com.bj58.android.ad.banner.bean.BannerManager.getBannerDownloadModel(context).loadData(1,
                        new NetworkModelContract.Listener<List<BannerData>>() {
                            @Override
                            public void onSuccess(List<BannerData> model) {
                                if (!model.isEmpty()) {
                                    homeBanner.showScrollBanner(model);
                                }
                            }

                            @Override
                            public void onSuccessRaw(String data) {
                            }

                            @Override
                            public void onFail(VolleyError error) {
                            }
                        });
            }
            // Stored before any data arrives, so repeated calls return this same instance rather
            // than starting another load.
            banners.put(key(page, position), banner);
        }
        return banner;
    }

    /**
     * 供列表复用的广告位：先从原父布局中取下。
     */
    public View getAdView(int page, int position) {
        // A View can have only one parent, and adding one that still has a parent throws, so it is
        // removed from its old container first.
        View view = getBanner(page, position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * An existing entry wins; when one is already stored, the supplied banner is dropped without
     * notice.
     */
    public void setBannerIfAbsent(int page, int position, ComMixAdBanner banner) {
        if (!hasBanner(page, position)) {
            banners.put(key(page, position), banner);
        }
    }

    public void resumeBanner(int page, int position) {
        ComMixAdBanner banner = banners.get(key(page, position));
        // Unknown pairs are ignored, so calling this before getBanner has no effect.
        if (banner != null) {
            banner.onVisible();
        }
    }

    public void pauseBanner(int page, int position) {
        ComMixAdBanner banner = banners.get(key(page, position));
        if (banner != null) {
            banner.onInvisible();
        }
    }

    /**
     * 页面切换后按实际可见性恢复或停止每个广告位。
     */
    public void refreshVisible() {
        for (ComMixAdBanner banner : banners.values()) {
            // isShown is true only when the banner and all its ancestors are visible and it is
            // attached, so banners kept in the map but not on screen are stopped.
            if (banner.isShown()) {
                banner.onVisible();
            } else {
                banner.onInvisible();
            }
        }
    }
}
