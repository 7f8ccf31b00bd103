/*
 * Shows a closable, auto-scrolling ad banner whose ad set and log tags depend on an integer type.
 * createView inflates the layout, adds it into the given container and starts LoadAdsTask. The
 * task fetches ads in the background and drops those the user closed earlier; onPostExecute then
 * hands the result to showAds, which reveals the container and starts the 4-second auto-advance.
 * Closing ads removes them one by one; when the last is closed, the container is hidden and
 * scrolling stays off for good.
 */
package com.dortefen.weizhang.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.wbche.json.JsonUtils;
import com.dortefen.wbche.mode.RemoveADBean;
import com.dortefen.wbche.util.LogUtils;
import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AdBean;
import com.dortefen.weizhang.beans.AllLoopDataBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.BannerAdapter;
import com.dortefen.weizhang.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerPage extends BasePage {

  private static final String TAG3 = "a";

  private ViewPager viewPager;
  private BannerAdapter adapter;
  /**
   * Called on every close tap, so it has to be set through setAdClickListener before the close
   * image can be tapped.
   */
  private AdCloseListener adClickListener;
  private ImageView closeImage;
  private LinearLayout navigationLayout;
  private List<ImageView> dots = new ArrayList<ImageView>();
  private int currentDot = 0;
  /**
   * Set when the last ad is closed; from then on, startAutoScroll and the handler do nothing.
   */
  private boolean closed;
  private boolean destroyed = false;
  /**
   * The parent passed to createView; this page adds its own view into it and toggles its
   * visibility.
   */
  private ViewGroup container;
  private int type;
  private LoadAdsTask loadTask;

  public BannerPage(Context context, int type) {
    super(context);
    this.type = type;
  }

  public BannerPage(Fragment fragment, int type) {
    super(fragment);
    this.type = type;
  }

  private void initDots(ViewGroup navigation, int count) {
    if (navigation != null) {
      dots.clear();
      navigation.removeAllViews();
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
    // Keeps the highlight in step with the pager, e.g. item 0 after showAds gives dot 0.
    currentDot = viewPager.getCurrentItem() % count;
    dots.get(currentDot).setEnabled(true);
  }

  /**
   * A null result leaves the container hidden, as LoadAdsTask left it.
   */
  private void showAds(AllLoopDataBean ads) {
    if (ads == null) {
      return;
    }
    List<AdBean> adBeans = ads.getAdBeans();
    if (adBeans != null && adBeans.size() > 0) {
      container.setVisibility(View.VISIBLE);
      adapter.setAds(adBeans);
      // Each new list starts from the first page.
      viewPager.setCurrentItem(0);
      LogUtils.logInfo("source::" + adBeans.get(0).getSource());
      // Type 3 and type 4 each log the first ad's show under their own tag; other types log
      // nothing.
      if (type == 3) {
        LegoLogManager.logActionWithParam(getContext(), "csggbanner", "show", "" + adBeans.get(0).getSource());
      } else if (type == 4) {
        LegoLogManager.logActionWithParam(getContext(), "bbxggbanner", "show", "" + adBeans.get(0).getSource());
      }
      int size = adBeans.size();
      // Dots are only built for more than one ad, so with a single ad the dot list may still hold
      // the dots from an earlier list.
      if (size > 1) {
        initDots(navigationLayout, size);
      }
      startAutoScroll();
    }
  }

  private void startLoadTask() {
    loadTask = new LoadAdsTask();
    loadTask.execute(type);
  }

  private View.OnClickListener closeClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Removes the ad under the current page from the adapter's list.
      int cur = viewPager.getCurrentItem();
      AdBean ad = adapter.getAdAt(cur);
      adapter.getAds().remove(ad);
      // When no ads are left, the banner hides, auto-scroll stops for good and images are paused
      // through onStop.
      if (adapter.getAds().size() == 0) {
        hideContainer();
        closed = true;
        stopAutoScroll();
        onStop();

      } else {
        adapter.notifyDataSetChanged();
      }
      adClickListener.onAdClose(v, ad);
    }
  };

  /**
   * Hides the container, loads and filters the ads off the main thread, and shows them unless the
   * page was destroyed in the meantime.
   */
  class LoadAdsTask extends AsyncTask<Integer, Void, AllLoopDataBean> {

    @Override
    protected void onPreExecute() {
      hideContainer();
    }

    @Override
    protected AllLoopDataBean doInBackground(Integer... params) {
      AllLoopDataBean adBannerBean = null;
      try {
        // The page type is passed as the request parameter.
        adBannerBean = DataAccess.getWeizhangApi(getContext().getApplicationContext()).getAllLoopData(params[0]);
        String keyCarMarketAdClose = "";
        // Each type keeps its closed-ad record under its own preference key.
        if (type == 3) {
          keyCarMarketAdClose = "car_market_ad_close";
        } else if (type == 6) {
          keyCarMarketAdClose = "oil_baby_ad_close";
        } else if (type == 5) {
          keyCarMarketAdClose = "bj_card_ad_close";
        } else if (type == 4) {
          keyCarMarketAdClose = "jewelcase_box_ad_close";
        }
        // With no saved record, the fetched list is returned unfiltered.
        String adCloseJSONString = PrefsUtils.getString(keyCarMarketAdClose);
        if (!TextUtils.isEmpty(adCloseJSONString)) {
          RemoveADBean removeADBean = JsonUtils.fromJson(adCloseJSONString, RemoveADBean.class);
          List<RemoveADBean.RemoveBean> removeBeans = removeADBean.getList();
          ArrayList<AdBean> adBeans = adBannerBean.getAdBeans();
          List<AdBean> loadAll = new ArrayList<>();
          List<RemoveADBean.RemoveBean> discard = new ArrayList<>();
          // For each saved closed ad, the loaded ads are scanned; adBeanExist counts the ads
          // passed without a match. An unexpired match is queued in loadAll for removal, and a
          // record that matches nothing, or only matches while expired, reaches adBeans.size() and
          // is discarded. E.g. ads [A, B, C] with records [B unexpired, D]: B stops at count 1 and
          // is kept, D reaches 3 and is dropped, giving ads [A, C] and record list [B].
          for (RemoveADBean.RemoveBean removeBean : removeBeans) {
            int adBeanExist = 0;
            for (AdBean adBean : adBeans) {
              if (adBean.getId().equals(removeBean.getId()) && TimeUtils.isNotExpired(removeBean.getTime())) {
                loadAll.add(adBean);
                break;
              }
              adBeanExist++;
            }
            if (adBeanExist == adBeans.size()) {
              discard.add(removeBean);
            }
          }

          adBeans.removeAll(loadAll);
          adBannerBean.setAdBeans(adBeans);
          //过滤没有用的removeBeans
          removeBeans.removeAll(discard);
          removeADBean.setList(removeBeans);
          //更新
          PrefsUtils.putString(keyCarMarketAdClose, JsonUtils.toJson(removeADBean));
        } else {
          return adBannerBean;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return adBannerBean;
    }

    @Override
    protected void onPostExecute(AllLoopDataBean result) {
      if (destroyed) {
        return;
      }
      showAds(result);
    }
  }

  private void hideContainer() {
    container.setVisibility(View.GONE);
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container) {
    int layoutId = getLayoutId();
    View view = inflater.inflate(layoutId, container, false);
    // Kept so that the load task and the close button can show or hide the whole banner.
    this.container = container;
    viewPager = (ViewPager) view.findViewById(R.id.banner_pager);
    closeImage = (ImageView) view.findViewById(R.id.close_img);
    navigationLayout = (LinearLayout) view.findViewById(R.id.navigation);
    closeImage.setOnClickListener(closeClickListener);

    // The view is inflated without attaching and is added here, so the page places itself into the
    // container.
    this.container.addView(view);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Logs a show each time a page is selected, with no de-duplication.
        AdBean bean = adapter.getAds().get(position);
        LogUtils.logInfo("source::" + bean.getSource());
        if (type == 3) {
          LegoLogManager.logActionWithParam(getContext(), "csggbanner", "show", "" + bean.getSource());
        } else if (type == 4) {
          LegoLogManager.logActionWithParam(getContext(), "bbxggbanner", "show", "" + bean.getSource());
        }
        int size = dots.size();
        if (size == 0) {
          return;
        }
        dots.get(currentDot).setEnabled(false);
        currentDot = position % size;
        dots.get(currentDot).setEnabled(true);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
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

    adapter = new BannerAdapter(getContext(), null, type);
    viewPager.setAdapter(adapter);
    // Replaces the pager's scroller so that page changes take 500 ms with an overshoot.
    PagerScrollerHelper.setScroller(getContext(), viewPager);
    startLoadTask();
    return view;
  }

  @Override
  public void onCreate(Bundle arguments) {
    super.onCreate(arguments);
  }

  public void setAdClickListener(AdCloseListener clickListener) {
    this.adClickListener = clickListener;
  }

  @Override
  public void onVisibilityChanged(boolean isVisble) {
    // Hosts pass their hidden flag: true (hidden) stops the scroll, false (shown) starts it.
    if (isVisble) {
      stopAutoScroll();
    } else {
      startAutoScroll();
    }
  }

  @Override
  public void onPause() {
    stopAutoScroll();
  }

  @Override
  public void onDestroy() {
    destroyed = true;
    if (adapter != null) {
      viewPager.setVisibility(View.GONE);
      // Images are resumed before the adapter reference is dropped.
      adapter.resumeImages();
      adapter = null;
    }
  }

  @Override
  public void onStart2() {
    if (adapter != null) {
      adapter.reloadImages();
    }
  }

  /**
   * Layout resource that createView inflates; subclasses can override it.
   */
  protected int getLayoutId() {
    return R.layout.banner_page;
  }

  @Override
  public void onStop() {
    if (adapter != null) {
      adapter.pauseImages();
    }
  }

  public void startAutoScroll() {
    if (closed) {
      return;
    }
    if (adapter == null) {
      return;
    }
    // Removing the pending tick first keeps at most one auto-advance message queued.
    autoScrollHandler.removeMessages(0);
    if (adapter.getCount() <= 1) {
      return;
    }
    Message msg = autoScrollHandler.obtainMessage(0);
    autoScrollHandler.sendMessageDelayed(msg, 4000);
  }

  public void stopAutoScroll() {
    autoScrollHandler.removeMessages(0);
  }

  @Override
  public void onReselect() {
    startAutoScroll();
  }

  /**
   * Created with no looper argument, so it runs on the looper of the thread that constructs the
   * page.
   */
  private Handler autoScrollHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (closed || destroyed) {
        return;
      }
      if (adapter == null) {
        return;
      }
      int current = viewPager.getCurrentItem();
      if (adapter.getCount() > 1) {
        try {
          // Moves forward one page with animation; any exception is caught and logged, and the
          // next tick is still queued.
          viewPager.setCurrentItem(current + 1, true);
        } catch (Exception e) {
          Logger2.error(TAG3, "ad one java.lang.IndexOutOfBoundsException" + e.getMessage());
        }
        Message msg1 = autoScrollHandler.obtainMessage(0);
        autoScrollHandler.sendMessageDelayed(msg1, 4000);
      }
    }
  };

  public interface AdCloseListener {
    void onAdClose(View view, AdBean ad);
  }
}
