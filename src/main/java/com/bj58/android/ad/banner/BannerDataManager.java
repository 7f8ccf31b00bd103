/*
 * Process-wide singleton that caches the last banner result and fans it out to registered
 * listeners. Pausing stops delivery but not caching, and any addListener call clears the pause and
 * replays the cached result.
 */
package com.bj58.android.ad.banner;

import com.android.volley.VolleyError;
import com.bj58.android.ad.banner.bean.AllBannerData;
import com.bj58.android.ad.banner.bean.AllBannerResult;
import com.bj58.android.ad.guide.AdRequests;
import com.bj58.android.http.volley.NetworkModelContract;
import com.bj58.android.http.volley.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习与考试页共用的广告数据源。refreshBannerSource 拉取全部栏位并保留最新结果；
 * 未暂停时分发给已注册的监听，新注册的监听立即收到已有结果。
 */
public class BannerDataManager {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static BannerDataManager instance;

    private final List<NetworkModelContract.Listener<AllBannerResult>> listeners = new ArrayList<>();
    private AllBannerResult lastResult;
    private boolean paused;
    /**
     * Defaults to 0, so the practice key is used until setBannerType(1) is called.
     */
    private int bannerType;

    public static synchronized BannerDataManager getInstance() {
        if (instance == null) {
            instance = new BannerDataManager();
        }
        return instance;
    }

    /**
     * 标识 1 为考试页，其他为练习页。
     */
    public void setBannerType(int sign) {
        this.bannerType = sign;
    }

    public String getBannerKey() {
        return bannerType == 1 ? "headerBannerSimulationExam" : "practopbanad";
    }

    public void addListener(NetworkModelContract.Listener<AllBannerResult> listener) {
        if (listener == null) {
            return;
        }
        // Registering resumes delivery for every listener, not just this one.
        paused = false;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // The replay happens even when the listener was already registered, so a repeated call
        // delivers the cached result again.
        if (lastResult != null) {
            listener.onSuccess(lastResult);
        }
    }

    public void removeListener(NetworkModelContract.Listener<AllBannerResult> listener) {
        listeners.remove(listener);
    }

    public void pause() {
        paused = true;
    }

    public void refreshBannerSource() {
        AdRequests.requestHomeBanners(new VolleyUtil.ResultCallback<AllBannerData>() {
            @Override
            public void onSuccess(AllBannerData response) {
                // A null body or result leaves the previous cached result in place and notifies no
                // one.
                if (response == null || response.result == null) {
                    return;
                }
                // Cached even while paused, so the next addListener still replays it.
                lastResult = response.result;
                if (!paused) {
                    // Iterating a copy lets a listener remove itself inside onSuccess without
                    // breaking the loop.
                    for (NetworkModelContract.Listener<AllBannerResult> l : new ArrayList<>(listeners)) {
                        l.onSuccess(lastResult);
                    }
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (!paused) {
                    // Failures are not cached, so listeners added later are not told about them.
                    for (NetworkModelContract.Listener<AllBannerResult> l : new ArrayList<>(listeners)) {
                        l.onFail(error);
                    }
                }
            }
        });
    }
}
