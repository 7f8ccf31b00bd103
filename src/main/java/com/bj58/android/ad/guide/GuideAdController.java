/*
 * Fetches one splash ad, chooses an item by weight, renders it either as HTML in a web view or as
 * a bitmap in an image view, and reports the outcome to a GuideAdListener. Data flows from the
 * POST response through pick and show. Impression reporting happens in shown. Clicks are handled
 * in click for images, or in the web view's touch callback for HTML. A failed request, an empty
 * item list, an item with neither markup nor image, and a failed image load all end in fail.
 */
package com.bj58.android.ad.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bj58.android.ad.banner.AdWebViewClient;
import com.bj58.android.ad.banner.bean.GuideAdQuameto;
import com.bj58.android.ad.banner.bean.GuideAdQuametoAdItem;
import com.bj58.android.common.utils.UtilsIntent;
import com.bj58.android.commonaction.ActionRouter;
import com.bj58.android.commonaction.LinkLauncher;
import com.bj58.android.http.volley.VolleyUtil;
import com.jalledex.view.widget.webview.CommonWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

/**
 * 开屏广告：请求 "guidead" 栏位，按权重选出一条，网页广告放进 web view，图片广告放进图片控件（gif 用 gif 控件）。
 * 展示成功回调 onAdShow 并上报曝光，点击回调 onAdClick、上报点击后按 deeplink、action、url 的顺序跳转。
 */
public class GuideAdController {

    /**
     * Callbacks are invoked from the network and image-loader callbacks; onAdClick fires before
     * the click reports are sent.
     */
    public interface GuideAdListener {
        void onAdShow();

        void onAdClick(View view, GuideAdQuametoAdItem adQuametoAdItem);

        void onAdFail();
    }

    private Activity activity;
    private CommonWebView webView;
    private ImageView imageView;
    private GifImageView gifView;
    /**
     * Read when each event fires, so it must be set before the response arrives or that result is
     * not delivered.
     */
    private GuideAdListener listener;

    public GuideAdController(Activity activity, CommonWebView webView, ImageView imageView, GifImageView gifView) {
        this.activity = activity;
        this.webView = webView;
        this.imageView = imageView;
        this.gifView = gifView;
    }

    public void setGuideAdListener(GuideAdListener listener) {
        this.listener = listener;
    }

    public void loadGuideAd() {
        HashMap<String, String> params = AdRequests.commonParams();
        params.put("type", "guidead");
        VolleyUtil.getInstanceWithContext(activity).sendPost(AdRequests.adUrl(), GuideAdQuameto.class, params,
                new VolleyUtil.ResultCallback<GuideAdQuameto>() {
                    @Override
                    public void onSuccess(GuideAdQuameto response) {
                        GuideAdQuametoAdItem item = null;
                        // Success needs a non-null response with code 0, a result and at least one
                        // item; anything else goes to fail.
                        if (response != null && response.code == 0 && response.result != null) {
                            item = pick(response.result.quameto_ads);
                        }
                        if (item == null) {
                            fail();
                        } else {
                            show(item);
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        fail();
                    }
                });
    }

    /**
     * 按 weight 随机选择，全部不大于 0 时取第一条。
     */
    private GuideAdQuametoAdItem pick(List<GuideAdQuametoAdItem> items) {
        // Weights below zero count as zero. Example: weights 3, 0, 5 give a total of 8. If r = 4,
        // it becomes 1 after the first item, stays 1 after the zero-weight item, and drops to -4
        // at the third, which is returned. While the total is above zero, a zero-weight item is
        // never chosen.
        if (items == null || items.isEmpty()) {
            return null;
        }
        int total = 0;
        for (GuideAdQuametoAdItem item : items) {
            total += Math.max(item.weight, 0);
        }
        if (total <= 0) {
            return items.get(0);
        }
        int r = new Random().nextInt(total);
        for (GuideAdQuametoAdItem item : items) {
            r -= Math.max(item.weight, 0);
            if (r < 0) {
                return item;
            }
        }
        // r starts below the total, so the loop returns before reaching this fallback.
        return items.get(0);
    }

    private void show(final GuideAdQuametoAdItem item) {
        // HTML takes precedence: an html5 item with markup goes to the web view even if it also
        // has an image.
        if ("html5".equals(item.adtype) && !TextUtils.isEmpty(item.html)) {
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseUrl(null, item.html, "text/html", "utf-8", null);
            AdWebViewClient client = new AdWebViewClient(activity, item.title, item.requestid);
            // A touch on the web view counts as a click: it notifies the listener and sends click
            // reports, but it does not run the deeplink, action or url navigation that image
            // clicks use.
            client.setTouchCallback(new AdWebViewClient.TouchCallback() {
                @Override
                public void onViewTouched(View view, MotionEvent event) {
                    if (listener != null) listener.onAdClick(view, item);
                    AdRequests.reportUrls(activity, item.click_notice_url);
                }
            });
            // The same client serves as both the touch listener and the web view client.
            webView.setOnTouchListener(client);
            webView.setCommonWebViewClient(client);
            // HTML ads count as shown as soon as loading starts, without waiting for the page to
            // finish.
            shown(item);
        } else if (!TextUtils.isEmpty(item.image)) {
            ImageLoader.loadImage(item.image, new ImageLoader.ImageLoadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // A .gif suffix, in any letter case, routes to the gif view when one was
                    // given; otherwise the plain image view is used. Either way a decoded bitmap
                    // is set.
                    ImageView target = item.image.toLowerCase().endsWith(".gif") && gifView != null ? gifView : imageView;
                    target.setImageBitmap(bitmap);
                    target.setVisibility(View.VISIBLE);
                    target.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            click(v, item);
                        }
                    });
                    // On the image path, the impression is reported only after the bitmap has
                    // loaded.
                    shown(item);
                }

                @Override
                public void onFailure() {
                    fail();
                }
            });
        } else {
            fail();
        }
    }

    private void shown(GuideAdQuametoAdItem item) {
        // Impression URLs are sent before the listener is told of the show.
        AdRequests.reportUrls(activity, item.notice_url);
        if (listener != null) listener.onAdShow();
    }

    private void click(View view, GuideAdQuametoAdItem item) {
        if (listener != null) listener.onAdClick(view, item);
        AdRequests.reportUrls(activity, item.click_notice_url);
        // A deeplink that is handled ends the click. Otherwise an action with a page type wins
        // over the plain url, and with neither, nothing opens.
        if (!TextUtils.isEmpty(item.deeplink) && UtilsIntent.isHandleDeepLink(activity, item.deeplink)) {
            return;
        }
        if (item.action != null && item.action.getPagetype() != null) {
            ActionRouter.dispatch(activity, item.action);
        } else if (!TextUtils.isEmpty(item.url)) {
            LinkLauncher.openPageLaunchMain(activity, item.title, item.url, true);
        }
    }

    private void fail() {
        if (listener != null) listener.onAdFail();
    }
}
