/*
 * Shows a swipeable ad banner with page dots, a loading/error state overlay and a 4-second
 * auto-advance. On create and on every resume, refreshAds fetches the banner on an io thread and
 * shows the loading and error views around it. showAds then fills the adapter and, when the
 * response carries a positive interval, scheduleLoad queues a silent delayed reload; that reload's
 * result goes back through showAds, so reloads repeat for as long as the interval stays positive.
 * The handler, subscription, interval and loaded flag are shared by the lifecycle hooks, which
 * stop or resume the scrolling and the reloads.
 */
package com.dortefen.weizhang.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AdBannerBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.AdsBannerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AdsBannerPage extends BasePage {

  private static final String TAG4 = "b";

  private ViewPager viewPager;
  private AdsBannerAdapter adapter;
  /**
   * Set in onDestroy; after that, showAds drops any late result.
   */
  private boolean destroyed;
  private LinearLayout navigationLayout;
  /**
   * One dot per ad; it stays empty when there is one ad or none, which makes onPageSelected skip
   * dot and impression work.
   */
  private List<ImageView> dots = new ArrayList<ImageView>();
  private int currentDot;
  private View stateView;
  private View errorView;
  private View loadingView;

  /**
   * Holds only the delayed reload from scheduleLoad, so it can be cancelled; the subscriptions
   * from refreshAds are not kept.
   */
  private Subscription subscription;
  /**
   * Posts only message 0 on the main looper; each tick moves one page and queues the next, giving
   * a loop every 4000 ms.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (adapter == null || viewPager == null || adapter.getCount() <= 1) {
        return;
      }
      // Wraps to the first page, e.g. with 3 ads and current item 2, (2 + 1) % 3 = 0.
      viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
      startAutoScroll();
    }
  };
  /**
   * Reload period in milliseconds from the latest response; 0 or below turns the periodic reload
   * off.
   */
  private int interval;
  /**
   * Becomes true once a refresh has delivered a banner; the shown and reselect paths only restart
   * reloads after that.
   */
  private boolean loaded;

  protected AdsBannerPage() {
    super((Context) null);
  }

  /**
   * Waits delay ms, then makes one blocking service call on an io thread, and delivers the result
   * on the main thread.
   */
  private Observable loadAds(int delay) {
    return Observable.just("").subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS)
        .observeOn(Schedulers.io())
        .flatMap(new Func1<String, Observable<AdBannerBean>>() {
          @Override
          public Observable<AdBannerBean> call(String s) {
            return Observable.create(new Observable.OnSubscribe<AdBannerBean>() {
              @Override
              public void call(Subscriber<? super AdBannerBean> subscriber) {
                // Any failure of the call is passed to onError, so each caller decides whether to
                // show the error view or only log it.
                try {
                  AdBannerBean adBannerBean = DataAccess.getServiceApi(
                      getContext().getApplicationContext()).getAdBanner(
                      getFragment().getActivity());
                  subscriber.onNext(adBannerBean);
                  subscriber.onCompleted();
                } catch (Exception e) {
                  subscriber.onError(e);
                }
              }
            });
          }
        }).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Rebuilds the dot row from scratch and resets the highlight to the first dot.
   */
  private void initDots(ViewGroup navigation, int count) {
    if (navigation != null) {
      dots.clear();
      navigation.removeAllViews();
    }
    currentDot = 0;
    if (count <= 1) {
      return;
    }
    int dotSize = CommonUtils.dip2px(getContext(), 5);
    for (int i = 0; i < count; i++) {
      ImageView image = new ImageView(getContext());
      android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(
          dotSize, dotSize);
      param.setMargins(dotSize / 2, 0, 0, 0);
      image.setLayoutParams(param);
      image.setBackgroundResource(R.drawable.bannerdot);
      image.setEnabled(false);
      navigation.addView(image);
      dots.add(image);
    }
    dots.get(currentDot).setEnabled(true);
  }

  /**
   * A null response, or one that arrives after destroy, changes nothing.
   */
  private void showAds(AdBannerBean ads) {
    if (ads == null || destroyed) {
      return;
    }
    List<AdBannerBean.AdinfosEntity> adBeans = ads.getAdinfos();
    if (adBeans != null && adBeans.size() > 0) {
      Logger2.info(TAG4, "adBeans.size():" + adBeans.size());
      // Scrolling is stopped before the ads are swapped and started again afterwards, so the
      // 4-second wait counts from the new data.
      stopAutoScroll();
      adapter.setAds(adBeans);
      int size = adBeans.size();
      initDots(navigationLayout, size);
      startAutoScroll();
      // The first entry's impression is recorded here, once per entry through its isShowAd flag,
      // in the same way onPageSelected does for later pages.
      AdBannerBean.AdinfosEntity entity = adBeans.get(0);
      if (!entity.isShowAd()) {
        entity.setShowAd(true);
        adapter.trackAdUrls(entity, false);
        LegoLogManager.logActionWithParam(getContext(), "syggbanner", "show", "" + entity.getSource());
      }
    }
    // The interval is read even when the ad list is empty, so the periodic reload can continue
    // without any ads to show.
    interval = ads.getInterval() ;
    if (interval > 0) {
      scheduleLoad(interval);
    }
  }

  /**
   * Any earlier pending reload is cancelled first, so at most one delayed reload is outstanding.
   */
  private void scheduleLoad(int delay) {
    if (subscription != null) {
      subscription.unsubscribe();
    }
    subscription = loadAds(delay).subscribe(new Subscriber() {
      @Override
      public void onCompleted() {
        unsubscribe();
      }

      @Override
      public void onError(Throwable e) {
        unsubscribe();
        Logger2.warn(TAG4, e.getMessage(), e);
      }

      @Override
      public void onNext(Object o) {
        handleAds((AdBannerBean) o);
      }

      private void handleAds(AdBannerBean ads) {
        showAds(ads);
      }
    });

  }

  /**
   * Fetches with no delay and uses the state overlay: loading on start, hidden on completion,
   * error view on failure.
   */
  private void refreshAds() {
    loadAds(0).subscribe(new Subscriber() {
      @Override
      public void onCompleted() {
        hideState();
        unsubscribe();
      }

      @Override
      public void onError(Throwable e) {
        showError();
        unsubscribe();
        e.printStackTrace();
      }

      @Override
      public void onNext(Object o) {
        handleAds((AdBannerBean) o);
      }

      @Override
      public void onStart() {
        showLoading();
      }

      private void handleAds(AdBannerBean ads) {
        // Marks that a refresh has delivered a banner, which allows the periodic reload to be
        // restarted later.
        loaded = true;
        showAds(ads);
      }
    });
  }

  private void showLoading() {
    stateView.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.VISIBLE);
    errorView.setVisibility(View.GONE);
  }

  private void showError() {
    stateView.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.GONE);
    errorView.setVisibility(View.VISIBLE);
  }

  private void hideState() {
    stateView.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
    errorView.setVisibility(View.GONE);
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.ads_banner_page, container, false);
    viewPager = (ViewPager) view.findViewById(R.id.p_ads_banner_pager);
    navigationLayout = (LinearLayout) view.findViewById(R.id.p_ads_banner_navigation);
    stateView = view.findViewById(R.id.p_ads_banner_state);
    stateView.setOnClickListener(this);
    errorView = view.findViewById(R.id.p_ads_banner_error);
    loadingView = view.findViewById(R.id.p_ads_banner_loading);
    adapter = new AdsBannerAdapter(getContext());
    viewPager.setAdapter(adapter);
    // Auto-scroll pauses while a finger is down and restarts on up or cancel; returning false lets
    // the pager still handle the swipe.
    viewPager.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        stopAutoScroll();
        if (event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_CANCEL) {
          startAutoScroll();
        }
        return false;
      }
    });
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        Logger2.info("AdsProfitBannerPage onPageSelected,position:" + position);
        int size = dots.size();
        if (size == 0) {
          return;
        }
        dots.get(currentDot).setEnabled(false);
        // Maps the page to a dot, e.g. with 3 dots, position 4 gives dot 1.
        currentDot = position % size;
        dots.get(currentDot).setEnabled(true);

        // Records the impression only the first time each entry is selected, using its isShowAd
        // flag.
        if (currentDot < adapter.getAds().size()) {
          AdBannerBean.AdinfosEntity entity = adapter.getAds().get(
              currentDot);
          if (entity.isShowAd()) {
            return;
          }
          entity.setShowAd(true);
          adapter.trackAdUrls(entity, false);
          LegoLogManager.logActionWithParam(getContext(), "syggbanner", "show", "" + entity.getSource());
        }

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    return view;
  }

  @Override
  public void onCreate(Bundle arguments) {
    super.onCreate(arguments);
    refreshAds();
  }

  @Override
  public void onVisibilityChanged(boolean isVisble) {
    // Hosts pass their hidden flag, as for BannerPage: true stops the scroll and the reloads.
    if (isVisble) {
      if (subscription != null) {
        subscription.unsubscribe();
      }
      stopAutoScroll();
    } else {
      startAutoScroll();
      // Periodic reloads restart only when an interval is known and a refresh has already
      // delivered data.
      if (interval > 0 && loaded) {
        scheduleLoad(interval);
      }
    }
  }

  @Override
  public void onPause() {
    // Cancels the pending reload and the auto-scroll; onResume starts again with a full refresh.
    if (subscription != null) {
      subscription.unsubscribe();
    }
    stopAutoScroll();
  }

  @Override
  public void onResume() {
    refreshAds();
  }

  @Override
  public void onDestroy() {
    // Clearing the adapter turns startAutoScroll and the handler into no-ops.
    destroyed = true;
    if (adapter != null) {
      viewPager.setVisibility(View.GONE);
      adapter = null;
    }
  }

  public void startAutoScroll() {
    if (adapter == null) {
      return;
    }
    // Removing the pending tick first keeps at most one auto-advance message queued.
    handler.removeMessages(0);
    if (adapter.getCount() <= 1) {
      return;
    }
    Message msg = handler.obtainMessage(0);
    handler.sendMessageDelayed(msg, 4000);
  }

  public void stopAutoScroll() {
    handler.removeMessages(0);
  }

  @Override
  public void onReselect() {
    // Reselecting restarts scrolling and, once data has loaded, the periodic reload.
    startAutoScroll();
    if (interval > 0 && loaded) {
      scheduleLoad(interval);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.p_ads_banner_state:
        // Taps on the overlay are ignored while loading; otherwise they retry the fetch.
        if (loadingView.getVisibility() == View.VISIBLE) {
          return;
        }
        refreshAds();
        break;
    }
  }
}
