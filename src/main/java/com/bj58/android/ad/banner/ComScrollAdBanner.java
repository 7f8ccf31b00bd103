/*
 * Shows only a rotating image banner. initViews inflates a layout whose root is the ScollBanner,
 * attaches an adapter with no data, and creates a BannerDataUpdater with this view as its
 * callback. setBannerData hands a list to that updater. onBannersLoaded then makes the view
 * visible, replaces the adapter's list and refreshes the banner.
 */
package com.bj58.android.ad.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bj58.android.ad.R;
import com.bj58.android.ad.banner.adapter.ScollBannerAdapter;
import com.bj58.android.ad.banner.bean.BannerData;

import java.util.List;

/**
 * @Description 仅包含图片轮播广告位  高度建议为宽度的1/4.93
 */
public class ComScrollAdBanner extends BaseBannerLayout implements BannerLoadCallback.BannerViewCallback {
  private ScollBanner scrollBanner;
  private BannerLoadCallback.BannerListCallback presenter;
  private ScollBannerAdapter adapter;

  public ComScrollAdBanner(Context context, AttributeSet attrs) {
    this(context, attrs, 0);

  }

  public ComScrollAdBanner(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  public void initViews(Context context) {
    View view = LayoutInflater.from(context).inflate(
        R.layout.public_scroll_ad_banner, this, false);
    // The inflated root itself is cast to ScollBanner, so the layout's root element must stay that
    // type.
    scrollBanner = (ScollBanner) view;
    addView(view);
    // The adapter starts with no data. It is filled by onBannersLoaded.
    adapter = new ScollBannerAdapter(context, null);
    scrollBanner.setAdapter(adapter);
    presenter = new BannerDataUpdater(this);
  }

  @Override
  public void onBannersLoaded(List<BannerData> datalist) {
    // Loading data forces the view visible, undoing an earlier setBannerVisibility(false).
    setVisibility(VISIBLE);
    adapter.setDataList(datalist);
    // Needed after replacing the adapter's list so the banner rebuilds its pages.
    scrollBanner.refreshData();
  }

  public void setBannerData(List<BannerData> bannerDataList) {
    presenter.onAllBannersLoaded(bannerDataList);
  }


  @Override
  public void setBannerVisibility(boolean show) {
    setVisibility(show ? VISIBLE : GONE);
  }

}
