/*
 * Drives one mixed ad slot for ComMixAdBanner: load posts the slot key to the ad URL, and show
 * picks a default, single or scrolling display from the result. The shown flag ties the steps
 * together; onBannerSelected sets it and starts the timer, stop clears it, and setBannerKey,
 * impression reporting in show and schedule all check it. All timing runs through one main-looper
 * Handler, so refreshTask always runs on the main thread.
 */
package com.bj58.android.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.bj58.android.ad.banner.bean.BannerBean;
import com.bj58.android.ad.banner.bean.BannerData;
import com.bj58.android.ad.banner.bean.MixAdBannerBean;
import com.bj58.android.ad.guide.AdRequests;
import com.bj58.android.http.volley.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 混合广告位的数据与节奏：按广告位 key 请求广告，一条时按 adtype 显示网页或图片，多条时显示轮播，
 * 没有数据时显示默认图。广告位可见时每隔 intervalSeconds 秒重新请求一次，点击后暂停到下次可见。
 */
public class MixAdBannerController {
    private final ComMixAdBanner view;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String bannerKey;
    private List<BannerBean> banners;
    private BannerBean currentBean;
    private boolean shown;
    private int intervalSeconds;

    /**
     * Each run loads, then schedule posts the task again, so it repeats every intervalSeconds
     * until pause, stop or a zero interval ends the chain.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            load();
            schedule();
        }
    };

    public MixAdBannerController(ComMixAdBanner view) {
        this.view = view;
        this.context = view.getContext();
    }

    public boolean isAdBanner(BannerBean bean) {
        // Only the exact string "true" in tips.ad counts; null tips or any other value gives
        // false.
        return bean != null && bean.getTips() != null && "true".equals(bean.getTips().getAd());
    }

    public void setBannerKey(String key) {
        // TextUtils.equals treats two nulls as equal, so setting the same key, null included,
        // keeps the cached banners; a new key drops them so the next display loads again.
        if (TextUtils.equals(bannerKey, key)) {
            return;
        }
        bannerKey = key;
        banners = null;
        if (shown) {
            load();
        }
    }

    /**
     * 轮播项被点击：上报它的点击地址。
     */
    public void setBannerKey(List<String> clickNoticeUrls) {
        reportNoticeUrls(clickNoticeUrls);
    }

    public void sendClickNotices(boolean auto, BannerBean bean) {
        // An automatic report is skipped for a bean not marked auto; a manual one (auto false)
        // always goes out.
        if (bean == null || (auto && !bean.isAuto())) {
            return;
        }
        reportNoticeUrls(bean.getClickNoticeList());
    }

    public void reportNoticeUrls(List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            AdRequests.reportUrls(context, urls.toArray(new String[urls.size()]));
        }
    }

    public void onBannerSelected(int position) {
        shown = true;
        // The first display loads; later displays only re-report impressions for a single bean,
        // since currentBean stays null for empty or scrolling results.
        if (banners == null) {
            load();
        } else if (currentBean != null) {
            reportNoticeUrls(currentBean.getNoticeUrlList());
        }
        schedule();
    }

    public void pause() {
        // Keeps shown true, unlike stop, so a later setIntervalSeconds or setBannerKey still acts
        // as if the slot is visible.
        handler.removeCallbacks(refreshTask);
    }

    public void stop() {
        shown = false;
        handler.removeCallbacks(refreshTask);
    }

    public boolean isBannerShown() {
        return shown;
    }

    public void setIntervalSeconds(int seconds) {
        intervalSeconds = seconds;
        if (shown) {
            schedule();
        }
    }

    private void schedule() {
        // Removing first keeps at most one refresh pending. The long multiply avoids int overflow;
        // 30 seconds becomes 30000 ms.
        handler.removeCallbacks(refreshTask);
        if (shown && intervalSeconds > 0) {
            handler.postDelayed(refreshTask, intervalSeconds * 1000L);
        }
    }

    private void load() {
        if (TextUtils.isEmpty(bannerKey)) {
            return;
        }
        // The key is captured so that a reply for a key that has since changed is dropped in
        // onSuccess.
        final String key = bannerKey;
        HashMap<String, String> params = AdRequests.commonParams();
        params.put("type", key);
        VolleyUtil.getInstanceWithContext(context).sendPost(AdRequests.adUrl(), MixAdBannerBean.class, params,
                new VolleyUtil.ResultCallback<MixAdBannerBean>() {
                    @Override
                    public void onSuccess(MixAdBannerBean response) {
                        // A non-zero code, like a stale key, leaves the current display untouched;
                        // null data becomes an empty list and shows the default image.
                        if (!key.equals(bannerKey) || response == null || response.getCode() != 0) {
                            return;
                        }
                        show(response.getData() == null ? new ArrayList<BannerBean>() : response.getData());
                    }

                    @Override
                    public void onFail(VolleyError error) {
                    }
                });
    }

    private void show(List<BannerBean> data) {
        banners = data;
        currentBean = null;
        if (data.isEmpty()) {
            view.showDefaultImage();
        } else if (data.size() == 1) {
            currentBean = data.get(0);
            // The web view is used only for adtype html5 with non-empty html; an html5 bean
            // without html falls back to the image view.
            if ("html5".equals(currentBean.getAdtype()) && !TextUtils.isEmpty(currentBean.getHtml())) {
                view.showWebBanner(currentBean);
            } else {
                view.showImageBanner(currentBean);
            }
            // Reports the impression at once only while shown; otherwise onBannerSelected reports
            // it later.
            if (shown) {
                reportNoticeUrls(currentBean.getNoticeUrlList());
            }
        } else {
            // Each bean's fields are copied one by one into BannerData for the scrolling view.
            List<BannerData> list = new ArrayList<>();
            for (BannerBean bean : data) {
                BannerData item = new BannerData();
                item.type = bean.getType();
                item.iconurl = bean.getIconurl();
                item.imageurl = bean.getImageurl();
                item.html = bean.getHtml();
                item.click_notice_url = bean.getClickNoticeList();
                item.notice_url = bean.getNoticeUrlList();
                item.clientlog = bean.getClientlog();
                item.action = bean.getAction();
                item.title = bean.getTitle();
                item.adType = bean.getAdtype();
                item.imageid = bean.getImageid();
                item.tips = bean.getTips();
                item.requestid = bean.getRequestid();
                list.add(item);
            }
            view.showScrollBanner(list);
        }
    }
}
