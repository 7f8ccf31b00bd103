/*
 * Shows one ad slot in one of three modes: a single image, an HTML web view or a rotating scroll
 * banner. A default image is shown when none of these applies. The show methods implement
 * BannerStateListener, and initViews creates a MixAdBannerController with this view passed in.
 * Clicks are relayed to the controller for pausing and click reporting. Host code calls onVisible
 * and onInvisible as the slot enters and leaves view. These calls set the selected position,
 * register or clear the rotation exposure callback, and re-arm ignoreNextShow so the first
 * rotation report after becoming visible is skipped.
 */
package com.bj58.android.ad.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.bj58.android.ad.R;
import com.bj58.android.ad.banner.adapter.ScollBannerAdapter;
import com.bj58.android.ad.banner.bean.BannerBean;
import com.bj58.android.ad.banner.bean.BannerData;
import com.bj58.android.ad.guide.CallbackHolder;
import com.bj58.android.common.utils.UtilsIntent;
import com.bj58.android.common.utils.UtilsString;
import com.bj58.android.commonaction.ActionRouter;
import com.bj58.android.commonaction.LinkLauncher;
import com.bj58.android.commonanalytics.AnalyticsEvent;
import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.facebook.common.util.UriUtil;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.widget.webview.CommonWebView;

import java.util.List;

public class ComMixAdBanner extends BaseBannerLayout implements BannerStateCallback.BannerStateListener {

  /**
   * In the default-image handler the listener runs before navigation. In the image, web and scroll
   * handlers it runs right after controller.pause.
   */
  public interface OnMixAdClickListener {
    /**
     * 按钮点击事件
     *
     * @param view
     * @param type 0-默认图  1-单图  2-网页   3-轮播图
     */
    void onAdClick(View view, int type);
  }

  private static final String logTag = "ComMixAdBanner";
  private CommonDraweeView imageBanner;
  private CommonWebView webBanner;
  private ScollBanner scrollBanner;
  private Context context;
  private MixAdBannerController controller;
  private TextView flagView;
  /**
   * onReport indexes this list by the scroll banner's current page, and may clear an entry's
   * notice_url after its first report.
   */
  private List<BannerData> bannerDataList;// 轮播图数据列表

  private String bannerType;

  /**
   * Reset to false by showImageBanner and showWebBanner. While false, a web download request swaps
   * the web banner for the default image instead of opening a viewer.
   */
  private boolean downloadAllowed = false;
  private boolean ignoreNextShow;// 为true时忽略下一次轮播曝光上报

  /**
   * Replaced through setDefaultImageRes; showDefaultImage reads it each time it runs.
   */
  private int defaultImageRes = R.drawable.default_car_banner_5v1;

  private OnMixAdClickListener clickListener;

  public ComMixAdBanner(Context context) {
    this(context, null);
  }

  public ComMixAdBanner(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ComMixAdBanner(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  /**
   * Nothing is sent unless the key and value are non-null. Params are used only when they are non-empty.
   */
  private void reportClientLog(BannerBean bannerBean) {
    AnalyticsEvent clientlog = bannerBean.getClientlog();
    if (clientlog != null && clientlog.getValue() != null && clientlog.getKey() != null) {
      if (clientlog.getParams() != null && clientlog.getParams().size() > 0) {
        AnalyticsUtils.reportEventWithParams(clientlog.getKey(), clientlog.getValue(), clientlog.getParams());
      } else {
        AnalyticsUtils.reportEventWithValue(clientlog.getKey(), clientlog.getValue());
      }
    }
  }

  /**
   * Uses single-column layout for the HTML banner and turns off both scrollbars and the loading
   * indicator.
   */
  private void configureWebView() {
    webBanner.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webBanner.setWebHorizontalScrollBarEnabled(false);
    webBanner.setWebVerticalScrollBarEnabled(false);

    webBanner.setIsShowLoading(false);

  }

  /**
   * 显示默认的图片
   */
  @Override
  public void showDefaultImage() {
    // Hides the other two modes, and the ad flag is hidden for the default image.
    scrollBanner.setVisibility(GONE);
    webBanner.setVisibility(GONE);
    imageBanner.setVisibility(VISIBLE);
    flagView.setVisibility(GONE);
    imageBanner.setImageURISized(CommonDraweeView.getResourceUri(defaultImageRes), CommonDraweeView.VIEW_WIDTH_LARGE);

    // 点击默认图片跳转二手车平台
    imageBanner.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) clickListener.onAdClick(v, 0);

        // A non-empty stored URL wins. Otherwise a fixed fallback URL is opened. Both paths use
        // the same fixed page title.
        String url = AdVersionStore.getUsedCarUrl();
        if (!url.equals("")) {
          LinkLauncher.openPageLaunchMain(getContext(), "二手车", url, false);
        }
        else {
          LinkLauncher.openPageLaunchMain(getContext(), "二手车", "https://api.usedcar.example/jump/vATAVgwJ", false);
        }
      }
    });
  }

  public void setDefaultImageRes(int resid) {
    defaultImageRes = resid;
    // Applies the resource immediately, even while another mode is showing and the image view is
    // hidden.
    imageBanner.setImageURISized(CommonDraweeView.getResourceUri(defaultImageRes), CommonDraweeView.VIEW_WIDTH_LARGE);
  }

  public void initViews(Context context) {
    // Starts true so the first rotation report after creation is skipped.
    ignoreNextShow = true;
    this.context = context;
    View view = LayoutInflater.from(context).inflate(
        R.layout.custom_mix_banner, this, false);
    imageBanner = (CommonDraweeView) view.findViewById(R.id.sdv_mix_banner);
    webBanner = (CommonWebView) view.findViewById(R.id.cwv_mix_banner);
    flagView = (TextView) view.findViewById(R.id.tv_ad_flag);

    scrollBanner = (ScollBanner) view.findViewById(R.id.scb_mix_banner);

    configureWebView();

    // Runs before controller is created. showDefaultImage does not touch controller, and adding a
    // controller call there would hit a null field at this point.
    showDefaultImage();
    addView(view);

    // Created last, after all child views exist and the web view is configured.
    controller = new MixAdBannerController(this);
  }

  /**
   * 显示广告图片
   *
   * @param bannerBean
   */
  @Override
  public void showImageBanner(final BannerBean bannerBean) {
    downloadAllowed = false;
    imageBanner.setVisibility(VISIBLE);
    scrollBanner.setVisibility(GONE);
    webBanner.setVisibility(GONE);

    // The ad flag follows the controller's isAdBanner verdict for this bean.
    flagView.setVisibility(controller.isAdBanner(bannerBean) ? VISIBLE : GONE);

    imageBanner.setImageURISized(UriUtil.parseUriOrNull(bannerBean.getImageurl()), CommonDraweeView.VIEW_WIDTH_LARGE);
    imageBanner.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        // Order on click: pause, notify the listener, send click notices, send the client log,
        // then navigate.
        controller.pause();
        if (clickListener != null) clickListener.onAdClick(view, 1);
        controller.sendClickNotices(false, bannerBean);
        reportClientLog(bannerBean);

        // Routing: a registervip page type only dispatches callback "34". Otherwise a non-empty
        // deeplink is tried first. If it is not handled, the page opens with the action's title
        // and url, or else the bean's own title and url. Without a deeplink, an action with a page
        // type goes to ActionRouter; failing that, the same two title/url fallbacks apply. If
        // nothing matches, the click is only reported.
        if (null != bannerBean && bannerBean.getAction() != null && !UtilsString.isEmpty(bannerBean.getAction().getPagetype()) && bannerBean.getAction().getPagetype().equals("registervip")) {
          CallbackHolder.dispatch("34");
        } else {
          if (!TextUtils.isEmpty(bannerBean.getDeeplink())) {
            // Returning here keeps a handled deeplink from also opening a fallback page.
            if (UtilsIntent.isHandleDeepLink(context, bannerBean.getDeeplink())) return;
            // 处理deeplink失败，有无冗余字段。
            if (bannerBean.getAction() != null && !UtilsString.isEmpty(bannerBean.getAction().title) && !UtilsString.isEmpty(bannerBean.getAction().url)) {
              LinkLauncher.openPageLaunchMain(context, bannerBean.getAction().title, bannerBean.getAction().url, false);
            } else if (!UtilsString.isEmpty(bannerBean.getTitle()) && !UtilsString.isEmpty(bannerBean.getUrl())) {
              LinkLauncher.openPageLaunchMain(context, bannerBean.getTitle(), bannerBean.getUrl(), false);
            }
          } else if (bannerBean.getAction() != null && bannerBean.getAction().getPagetype() != null) {
            ActionRouter.dispatch(context, bannerBean.getAction());
          } else {
            if (bannerBean.getAction() != null && !UtilsString.isEmpty(bannerBean.getAction().title) && !UtilsString.isEmpty(bannerBean.getAction().url)) {
              LinkLauncher.openPageLaunchMain(context, bannerBean.getAction().title, bannerBean.getAction().url, false);
            } else if (!UtilsString.isEmpty(bannerBean.getTitle()) && !UtilsString.isEmpty(bannerBean.getUrl())) {
              LinkLauncher.openPageLaunchMain(context, bannerBean.getTitle(), bannerBean.getUrl(), false);
            }
          }
        }
      }
    });
  }

  @Override
  public void showScrollBanner(List<BannerData> datalist) {
    // Kept for the exposure callback registered in onVisible.
    bannerDataList = datalist;
    flagView.setVisibility(GONE);
    webBanner.setVisibility(GONE);
    imageBanner.setVisibility(GONE);
    scrollBanner.setVisibility(VISIBLE);
    // A new adapter is created on every call, replacing any earlier one together with its
    // listeners.
    ScollBannerAdapter mAdapter = new ScollBannerAdapter(context, datalist);
    mAdapter.setItemClickListener(new ScollBannerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, BannerData mBannerData) {
        // Both click paths set the controller's key to the item's click notice URL before pausing.
        // This overrides the key set by setBannerType.
        controller.setBannerKey(mBannerData.click_notice_url);
        controller.pause();
        if (clickListener != null) clickListener.onAdClick(view, 3);
      }
    });
    scrollBanner.setAdapter(mAdapter);
    mAdapter.setClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // A missing tag or a tag that is not BannerData throws here. The exception is swallowed,
        // the key stays unchanged, and pause and the listener still run.
        try {
          BannerData bannerData = (BannerData) v.getTag();
          controller.setBannerKey(bannerData.click_notice_url);
        } catch (Exception e) {
        }
        controller.pause();
        if (clickListener != null) clickListener.onAdClick(v, 3);
      }
    });
  }

  /**
   * 广告位可见时调用：通知控制器当前位置，并注册轮播曝光上报回调
   */
  public void onVisible() {
    // Image and web modes select position 0; only the scroll mode passes its current page.
    int position = 0;
    if (scrollBanner.getVisibility() != VISIBLE) {
      position = 0;
    } else {
      position = scrollBanner.getCurrentItem();
    }
    controller.onBannerSelected(position);
    Log.i(logTag, "onVisibile 广告位 = " + bannerType);

    //ScollBanner上报逻辑回调
    scrollBanner.setReportShowUrlInterface(new ScollBanner.ReportListener() {
      @Override
      public void onReport(int position) {
        // Consumes the skip flag: the first report after becoming visible is dropped, and later
        // reports go through.
        if (ignoreNextShow) {
          ignoreNextShow = false;
          return;
        }
        // Reports only while the controller says the banner is shown.
        if (getBannerVisibile() && !ignoreNextShow) {
          int currentItemIndex = scrollBanner.getCurrentItem();
          // Guards against the pager reporting a page beyond the stored list.
          if (currentItemIndex < bannerDataList.size()) {
            BannerData mBannerData = bannerDataList.get(currentItemIndex);
            if (mBannerData != null) {
              // Sends whatever notice_url holds at this point; for a one-time item after its first
              // report, that is null.
              controller.reportNoticeUrls(mBannerData.notice_url);
              Log.i(logTag, "轮播上报 第 " + currentItemIndex + "帧 广告位 = " + bannerType);
              // Items whose type is neither empty nor "quameto" lose their notice_url after the
              // first report. Other items report on every rotation.
              if (!UtilsString.isEmpty(mBannerData.type) && !mBannerData.type.equals("quameto")) {
                //只上报一次
                bannerDataList.get(currentItemIndex).notice_url = null;
              }
            }
          }
        }
      }
    });
  }

  @Override
  public void showWebBanner(final BannerBean bannerBean) {
    // Each new web banner starts with downloads disallowed.
    downloadAllowed = false;
    scrollBanner.setVisibility(GONE);
    imageBanner.setVisibility(GONE);
    webBanner.setVisibility(VISIBLE);
    flagView.setVisibility(controller.isAdBanner(bannerBean) ? VISIBLE : GONE);
    String html = bannerBean.getHtml();
    // HTML containing "<html" is loaded as a full document with a null base URL; other content
    // goes through loadData.
    if (html.contains("<html")) {
      webBanner.loadDataWithBaseUrl(null, html, "text/html", "utf-8", null);
    } else {
      webBanner.loadData(html, "text/html", "utf-8");
    }
    webBanner.setDownloadListener(new DownloadListener() {

      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // If no activity can handle the URL, nothing happens. Otherwise the viewer opens only when
        // downloads are allowed; when they are not, the slot falls back to the default image.
        Uri uri = UriUtil.parseUriOrNull(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (UtilsIntent.isIntentAvailable(context, intent)) {
          if (!downloadAllowed) {
            webBanner.setVisibility(GONE);
            showDefaultImage();
          } else {
            context.startActivity(intent);
          }

        }
      }
    });

    // When the client reports a touch, the controller is paused and the click is reported the same
    // way as in image mode.
    AdWebViewClient client = new AdWebViewClient(context, bannerBean.getTitle(), bannerBean.getRequestid());
    client.setTouchCallback(new AdWebViewClient.TouchCallback() {
      @Override
      public void onViewTouched(View v, MotionEvent event) {
        controller.pause();
        if (clickListener != null) clickListener.onAdClick(v, 2);
        controller.sendClickNotices(false, bannerBean);
        reportClientLog(bannerBean);
      }
    });
    // The same client object serves as both the touch listener and the web view client.
    webBanner.setOnTouchListener(client);
    webBanner.setCommonWebViewClient(client);
  }

  /**
   * 广告位不可见时调用：停止控制器，并注销轮播曝光上报回调
   */
  public void onInvisible() {
    // Stopping the controller and clearing the callback ends rotation reporting. Re-arming
    // ignoreNextShow makes the next onVisible skip its first report.
    controller.stop();
    scrollBanner.setReportShowUrlInterface(null);
    ignoreNextShow = true;
    Log.i(logTag, "onInvisiable 广告位 = " + bannerType);
  }

  public String getBannerType() {
    return bannerType;
  }

  public boolean getBannerVisibile() {
    return controller.isBannerShown();
  }

  public int getCurrentItem() {
    return scrollBanner.getCurrentItem();
  }

  public void setBannerType(String bannerType) {
    this.bannerType = bannerType;
    // The type also becomes the controller's key until a scroll item click replaces it.
    controller.setBannerKey(bannerType);
  }

  @Override
  public void setBannerVisibility(boolean show) {
    // GONE rather than INVISIBLE, so a hidden slot takes no layout space.
    setVisibility(show ? VISIBLE : GONE);
  }

  /**
   * 动态设置Banner更新时间
   *
   * @param scrollInterval 轮播图切换时间，单位秒
   */
  public void setScrollInterval(int scrollInterval) {
    if (scrollBanner == null) return;
    // Seconds are converted to milliseconds: 5 becomes a 5000 ms delay.
    scrollBanner.setDelay(scrollInterval * 1000);
  }

  public void setMInterval(int mInterval) {
    if (controller == null) return;

    // Passed to the controller still in seconds.
    controller.setIntervalSeconds(mInterval);
  }

  public void setOnMixAdClickListener(OnMixAdClickListener clickListener) {
    this.clickListener = clickListener;
  }
}
